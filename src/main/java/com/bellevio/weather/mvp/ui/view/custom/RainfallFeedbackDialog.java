/*
 * Full-screen dialog with close, market and feedback controls. Each tap logs an analytics event
 * and forwards it to a FeedbackListener. If no listener is set, the tap does nothing and is not
 * logged. A show event is logged on every resume. Outside taps do not cancel it, as
 * isCanceledOnTouchOutside returns false.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.util.Analytics;

public class RainfallFeedbackDialog extends BaseDialogFragment implements View.OnClickListener {
    private String tag = RainfallFeedbackDialog.class.getSimpleName();

    private Button marketButton;
    private Button feedbackButton;
    private ImageView closeView;

    /**
     * Optional; without it, every button tap is ignored.
     */
    private FeedbackListener listener;

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rainfall_feedback;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    @Override
    protected String getDialogTag() {
        return tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        closeView = rootView.findViewById(R.id.iv_close);
        marketButton = rootView.findViewById(R.id.btn_market);
        feedbackButton = rootView.findViewById(R.id.btn_fd_weather);

        // Expects getDialog() and its window to exist at bind time; both dimensions become
        // MATCH_PARENT so the dialog fills the screen.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);

        closeView.setOnClickListener(this);
        marketButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The three ids match the views wired in bindViews, so any
        // other id falls through without effect.
        switch (v.getId()) {
            case R.id.iv_close:
                if (listener != null) {
                    // The event is logged only when a listener is present, just before it is
                    // called.
                    Analytics.onEvent("sktq_rainfall_fd_cli_close");
                    listener.close();
                }
                break;
            case R.id.btn_market:
                if (listener != null) {
                    Analytics.onEvent("sktq_rainfall_fd_cli_market");
                    listener.onMarket();
                }
                break;
            case R.id.btn_fd_weather:
                if (listener != null) {
                    Analytics.onEvent("sktq_rainfall_fd_cli_feedback");
                    listener.onFeedback();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the dialog returns to the foreground, so this show event can be
        // logged more than once per dialog.
        Analytics.onEvent("sktq_rainfall_fd_show");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The dialog does not dismiss itself on any of these callbacks, so closing is up to the
     * listener.
     */
    public interface FeedbackListener {
        void onMarket();

        void onFeedback();

        void close();
    }
}
