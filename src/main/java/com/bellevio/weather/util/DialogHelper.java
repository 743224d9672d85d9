package com.bellevio.weather.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes the dialogs an activity shows, e.g. the permission explanation once it is confirmed.
 */
public class DialogHelper {

    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses every dialog fragment of the activity that is showing. Does nothing once the
     * activity is finishing or for an activity without support fragments.
     */
    public void dismiss() {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
