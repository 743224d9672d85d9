/*
 * Dialog with two share options. Tapping either calls ShareListener.onShareTarget with 0 for the
 * first layout or 1 for the second. With no listener set, taps do nothing. The dialog does not
 * dismiss itself after a choice.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;

public class ShareDialog extends BaseDialogFragment {
    private static final String TAG = ShareDialog.class.getSimpleName();

    private LinearLayout wxShareLayout;

    private LinearLayout wxfShareLayout;

    /**
     * Optional; set through setListener, which returns this for chaining.
     */
    private ShareListener listener;

    private void onWxShareClick(View v) {
        if (listener != null) {
            // Target 0 belongs to the first layout.
            listener.onShareTarget(0);
        }
    }

    private void onWxfShareClick(View v) {
        if (listener != null) {
            // Target 1 belongs to the second layout.
            listener.onShareTarget(1);
        }
    }

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shared;
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        wxShareLayout = rootView.findViewById(R.id.wx_share_layout);
        wxfShareLayout = rootView.findViewById(R.id.wxf_share_layout);

        wxShareLayout.setOnClickListener(v -> onWxShareClick(v));
        wxfShareLayout.setOnClickListener(v -> onWxfShareClick(v));
    }

    public ShareDialog setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ShareListener {
        /**
         * 分享渠道
         */
        void onShareTarget(int target);
    }

}
