/*
 * A two-button dialog with title, content, confirm and cancel. setDialogData stores the texts, two
 * click listeners and a tag. bindViews looks up the four text views and calls refreshContent, the
 * only place those stored values reach the views, so setDialogData must come first. Each button
 * either runs its supplied listener or, without one, just dismisses. Back press notifies an
 * optional TwoButtonDismissListener and reports consumeBackPress to the base class.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.util.StringUtils;

public class TwoButtonDialog extends BaseDialogFragment {
        private TextView titleView;
        private TextView contentView;
        private TextView confirmView;
        private TextView cancelView;

        private String titleText;
        private String contentText;
        private String confirmText;
        private String cancelText;

        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;
        private TwoButtonDismissListener dismissListener;
        /**
         * Returned by getDialogTag. It is the class's simple name until setDialogData passes a
         * non-empty tag.
         */
        private String tag = TwoButtonDialog.class.getSimpleName();
        private boolean cancelable = true;
        private boolean consumeBackPress = false;

        /**
         * Null or empty strings keep the layout's own text. A stored listener fully replaces the
         * default dismiss handler for its button, so closing the dialog is then up to that
         * listener.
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

            if (StringUtils.isNotEmpty(cancelText)) {
                cancelView.setText(cancelText);
            }

            if (cancelListener != null) {
                cancelView.setOnClickListener(cancelListener);
            } else {
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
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
            cancelView = rootView.findViewById(R.id.tv_dialog_cancel);

            refreshContent();
        }

        /**
         * Calls the dismiss listener if present, then returns consumeBackPress, false by default.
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
            return R.layout.dialog_common_two_button;
        }

        /**
         * Null or empty strings and null listeners are skipped, so earlier values stay. For
         * example, passing null for cancel keeps the layout's cancel text and any previously
         * stored cancel listener.
         */
        public void setDialogData(String title, String content, String confirm, String cancel,
            View.OnClickListener confirmListener, View.OnClickListener cancelListener, String tag) {
            if (StringUtils.isNotEmpty(title)) {
                titleText = title;
            }

            if (StringUtils.isNotEmpty(content)) {
                contentText = content;
            }

            if (StringUtils.isNotEmpty(confirm)) {
                confirmText = confirm;
            }

            if (StringUtils.isNotEmpty(cancel)) {
                cancelText = cancel;
            }

            if (confirmListener != null) {
                this.confirmListener = confirmListener;
            }

            if (cancelListener != null) {
                this.cancelListener = cancelListener;
            }

            if (StringUtils.isNotEmpty(tag)) {
                this.tag = tag;
            }
        }

        //region 回调接口
        public interface TwoButtonDismissListener {

            void onDismiss();
        }
        //endregion
}
