package com.miui.zeus.landingpage.sdk;

import android.app.Fragment;

/**
 * Base of the settings pages, which are platform fragments added through the activity's
 * getFragmentManager().
 */
public class BaseFragment extends Fragment {
}
