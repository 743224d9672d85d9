/*
 * A one-button message dialog. setDialogData stores the title, content, button text, a confirm
 * listener and a tag. bindViews later looks up the three text views and calls refreshContent to
 * apply the stored values. refreshContent runs only from bindViews, so data set after binding
 * shows only when the view is bound again. Back press notifies an optional
 * OneButtonDismissListener.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.util.StringUtils;

public class OneButtonDialog extends BaseDialogFragment {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;

    private String titleText;
    private String contentText;
    private String confirmText;

    private View.OnClickListener confirmListener;
    private OneButtonDismissListener dismissListener;
    /**
     * Returned by getDialogTag. It stays the class's simple name until setDialogData supplies a
     * non-empty tag.
     */
    private String tag = OneButtonDialog.class.getSimpleName();
    private boolean cancelable = true;
    private boolean consumeBackPress = false;

    /**
     * Null or empty strings leave the layout's own text in place. A stored confirm listener
     * replaces the default dismiss handler, so the button then closes the dialog only if that
     * listener does so.
     */
    private void refreshContent() {
        if (StringUtils.isNotEmpty(titleText)) {
            titleView.setText(titleText);
        }

        if (StringUtils.isNotEmpty(contentText)) {
            contentView.setText(contentText);
        }

        if (StringUtils.isNotEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        if (confirmListener != null) {
            confirmView.setOnClickListener(confirmListener);
        } else {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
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
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        contentView = rootView.findViewById(R.id.tv_dialog_content);
        confirmView = rootView.findViewById(R.id.tv_dialog_confirm);

        refreshContent();
    }

    /**
     * Calls the optional dismiss listener and returns consumeBackPress, false by default.
     */
    @Override
    protected boolean onBackPressed() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        return consumeBackPress;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_one_button;
    }

    /**
     * A value is applied only if it is a non-empty string or a non-null listener, so null keeps
     * the earlier value. For example, setDialogData(null, "Text", null, null, null) changes only
     * the content and leaves the title, button text, listener and tag as they were.
     */
    public void setDialogData(String title, String content, String confirm, View.OnClickListener confirmListener, String tag) {
        if (StringUtils.isNotEmpty(title)) {
            titleText = title;
        }

        if (StringUtils.isNotEmpty(content)) {
            contentText = content;
        }

        if (StringUtils.isNotEmpty(confirm)) {
            confirmText = confirm;
        }

        if (confirmListener != null) {
            this.confirmListener = confirmListener;
        }

        if (StringUtils.isNotEmpty(tag)) {
            this.tag = tag;
        }
    }

    //region 回调接口
    public interface OneButtonDismissListener {
        void onDismiss();
    }

    //endregion
}
