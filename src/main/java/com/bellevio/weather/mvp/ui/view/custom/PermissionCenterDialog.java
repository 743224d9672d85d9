/*
 * Dialog fragment with a content message and confirm and cancel buttons whose click behaviour
 * callers supply through setConfirmListener and setCancelListener. bindViews shows the "content"
 * argument and installs the default handlers. Confirm dismisses, then calls the stored confirm
 * listener. Cancel calls the stored cancel listener before dismissing, or only dismisses when none
 * is stored. The setters may run before or after the views exist: they store only non-null
 * listeners, and once the views exist they also rebind the button.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;

public class PermissionCenterDialog extends BaseDialogFragment {
    private String tag = AlarmDeleteDialog.class.getSimpleName();
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private boolean cancelable = true;
    private boolean backHandled = false;
    private TextView confirmView;
    private TextView cancelView;
    private TextView contentText;
    private TwoButtonDialog.TwoButtonDismissListener dismissCallback;

    /**
     * Dismisses before calling the listener and passes confirmView rather than the clicked view;
     * with a null listener it only dismisses.
     */
    private void invokeConfirm(View.OnClickListener listener, View v){
        dismiss();
        if (listener != null) {
            listener.onClick(confirmView);
        }
    }

    /**
     * Bound only when cancelListener is non-null. The listener runs before dismiss, the reverse of
     * the confirm order.
     */
    private void invokeCancel(View v){
        cancelListener.onClick(v);
        dismiss();
    }

    private void dismissOnCancel(View v){
        dismiss();
    }

    private void bindClickListeners(){
        if(cancelListener != null){
            cancelView.setOnClickListener((View v) -> {
                invokeCancel(v);
            });
        } else {
            cancelView.setOnClickListener((View v) -> {
                dismissOnCancel(v);
            });
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionCenterDialog.this.dismiss();

                if (PermissionCenterDialog.this.confirmListener != null) {
                    PermissionCenterDialog.this.confirmListener.onClick(PermissionCenterDialog.this.confirmView);
                }
            }
        });
    }

    @Override
    protected boolean isDialogCancelable() {
        return this.cancelable;
    }

    @Override
    protected String getDialogTag() {
        return this.tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View contentView) {

        // 获取fragment控件
        TextView textView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);

        // 如果有自定义有参数优先获取，用于修改fragment控件数据
        Bundle args = getArguments();

        String content;
        // Without arguments the content view keeps the text from the layout.
        if (args != null) {
            content = args.getString("content");
            contentText.setText(content);
        }

        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_center;
    }




    /**
     * Calls dismissCallback, when one is set, on every back press. It then returns backHandled,
     * which nothing in this class changes from false.
     */
    @Override
    protected boolean onBackPressed() {
        if(this.dismissCallback != null) {
            this.dismissCallback.onDismiss();
        }

        return this.backHandled;
    }

    /**
     * 确定监听
     * @param listener
     */
    public void setConfirmListener(View.OnClickListener listener) {
        // A null listener keeps the stored one. Once views exist, the click handler is replaced
        // with one that uses the stored listener.
        if(listener != null) {
            this.confirmListener = listener;
        }

        if (this.confirmView != null) {
            this.confirmView.setOnClickListener((v) -> {
                invokeConfirm(confirmListener, v);
            });
        }

    }

    /**
     * 取消监听
     * @param listener
     */
    public void setCancelListener(View.OnClickListener listener) {
        if(listener != null){
            this.cancelListener = listener;
        }

        // Unlike bindClickListeners, this installs the given listener directly, so a cancel click
        // no longer dismisses the dialog. A null argument keeps the stored listener but still
        // replaces the view's handler with null.
        if (this.cancelView != null) {
            this.cancelView.setOnClickListener(listener);
        }

    }
}
