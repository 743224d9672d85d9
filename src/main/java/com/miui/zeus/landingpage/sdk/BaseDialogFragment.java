package com.miui.zeus.landingpage.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs. A subclass names its layout (U), its tag (T), whether it can be
 * cancelled (S) and what the back key does (Y), and binds its views in V. Callers open it with
 * show(Context) or showDialog(Context).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private OnDismissCallback dismissCallback;

    /**
     * Whether the back key and a touch outside may cancel the dialog.
     */
    protected abstract boolean isDialogCancelable();

    /**
     * The fragment tag the dialog is shown under.
     */
    protected abstract String getDialogTag();

    /**
     * The layout inflated as the dialog's content.
     */
    protected abstract int getLayoutId();

    /**
     * Binds the views of the inflated layout. It runs once the view is the dialog's content, so
     * the dialog window can be sized here.
     */
    protected abstract void bindViews(Bundle savedInstanceState, View root);

    /**
     * Whether a touch outside the dialog cancels it; only while isDialogCancelable() allows cancelling.
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Runs when the back key is released. Returning true consumes the key, so the dialog stays;
     * false lets the dialog cancel as isDialogCancelable() allows.
     */
    protected abstract boolean onBackPressed();

    /**
     * Called when the dialog has been dismissed.
     */
    public interface OnDismissCallback {
        void onDismiss();
    }

    protected void setOnDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Sets the dialog window's width to this share of the screen width.
     */
    protected void setWidthRatio(float widthRatio) {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * widthRatio);
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(isDialogCancelable());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // setCanceledOnTouchOutside(true) would also make the dialog cancelable.
            dialog.setCanceledOnTouchOutside(isDialogCancelable() && isCanceledOnTouchOutside());
            dialog.setOnKeyListener(this::onKey);
        }
        bindViews(savedInstanceState, view);
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the release asks onBackPressed(), so it runs once per press; the press itself goes on
        // to the dialog, which cancels on the release unless onBackPressed() consumed it.
        return event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && onBackPressed();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Shows the dialog in the activity behind the context. Does nothing when it is already added,
     * when there is no live activity, or after the activity has saved its state.
     */
    public void show(Context context) {
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isAdded()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, getDialogTag());
    }

    public void showDialog(Context context) {
        show(context);
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
