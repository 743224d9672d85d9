package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;

/**
 * Confirmation dialog for deleting an alarm. Both buttons close it, and confirm first runs
 * confirmListener when one is set.
 */
public class AlarmDeleteDialog extends BaseDialogFragment {

    private View.OnClickListener confirmListener;
    private TextView cancelButton;
    private TextView confirmButton;
    private DeleteConfirmListener deleteCallback;
    private String tagName = AlarmDeleteDialog.class.getSimpleName();
    private boolean cancelable = true;
    private boolean consumeBackPress = false;


    public AlarmDeleteDialog() {
    }

    private void onConfirmClicked(View view) {
        this.confirmListener.onClick(view);
        this.dismiss();
    }

    private void onCancelClicked(View view) {
        this.dismiss();
    }

    private void onConfirmWithoutListener(View view) {
        this.dismiss();
    }
    /**
     * The confirm handler is chosen here, when the views are bound and again when a listener is
     * set later, and only wires onConfirmClicked when confirmListener is non-null. Must run after
     * bindViews looks up the buttons, as they are used without null checks.
     */
    private void bindClickListeners() {
        if (confirmListener != null) {
            confirmButton.setOnClickListener(this::onConfirmClicked);
        } else {
            confirmButton.setOnClickListener(this::onConfirmWithoutListener);
        }
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    @Override
    protected boolean isDialogCancelable() {
        return this.cancelable;
    }

    @Override
    protected String getDialogTag() {
        return this.tagName;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View contentView) {
        TextView title = contentView.findViewById(R.id.tv_dialog_title);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        confirmButton = contentView.findViewById(R.id.tv_confirm);
        bindClickListeners();
    }

    @Override
    protected boolean onBackPressed() {
        if (deleteCallback != null) {
            deleteCallback.onConfirm();
        }
        return consumeBackPress;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alarm_clock_delete;
    }

    /**
     * A null argument leaves the stored listener unchanged. Once the views exist, the buttons are
     * bound again, so confirm runs the stored listener and closes the dialog.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }
       if (confirmButton != null) {
           bindClickListeners();
       }
    }
    
    public interface DeleteConfirmListener {
        void onConfirm();
    }
}
