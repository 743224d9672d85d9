/*
 * A confirmation dialog on BaseDialogFragment that inflates dialog_destroy_account and wires its
 * confirm and cancel text views in bindViews. Confirm runs the stored confirm listener and then
 * dismisses, or only dismisses when no listener is stored. Cancel dismisses first and then
 * notifies the cancel listener. setConfirmListener works before or after binding: bindViews reads
 * the stored listener, and the setter rebinds the view if it already exists.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;

public class DestroyAccountDialog extends BaseDialogFragment {
    private TextView confirmView;
    private TextView cancelView;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private BaseDialogFragment.OnDismissCallback dismissCallback;
    private String tag = DestroyAccountDialog.class.getSimpleName();
    private boolean cancelable = true;
    private boolean consumeBackPress = false;

    /**
     * Bound only when confirmListener was non-null, so the call cannot hit null. The caller's
     * click runs first, then the dialog closes.
     */
    private void onConfirmListenerClick(View view) {
        confirmListener.onClick(view);
        dismiss();
    }

    private void onConfirmDismiss(View view) {
        dismiss();
    }

    @Override
    protected boolean isDialogCancelable() {
        return cancelable;
    }

    @Override
    protected String getDialogTag() {
        return tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        confirmView = rootView.findViewById(R.id.tv_dialog_confirm);
        cancelView = rootView.findViewById(R.id.tv_dialog_cancel);

        if (confirmListener != null) {
            confirmView.setOnClickListener(view -> onConfirmListenerClick(view));
        } else {
            confirmView.setOnClickListener(view -> onConfirmDismiss(view));
        }

        // Order is dismiss, then the optional cancel listener, which receives cancelView, the same
        // view that was clicked.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(cancelView);
                }
            }
        });

    }

    /**
     * Notifies the dismiss callback if one is stored, then hands consumeBackPress, false by
     * default, back to the base class.
     */
    @Override
    protected boolean onBackPressed() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        return consumeBackPress;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_destroy_account;
    }

    /**
     * A null argument keeps the stored listener. Once the view exists, the given listener is
     * installed with the dismiss step, as in bindViews.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }

        if (confirmView != null && confirmListener != null) {
            confirmView.setOnClickListener(view -> onConfirmListenerClick(view));
        }
    }
}
