package com.bellevio.weather.webview.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * The page's own UI around the WebView: the error page shown over a main frame that failed to load
 * (its reload view loads the page again), the question before a link leaves the app, and short
 * messages. A page may hand in a subclass to change any of these.
 */
public class AgentWebUIControllerImplBase {

    private Activity activity;
    private FrameLayout frame;
    private WebView webView;
    private int errorLayoutId;
    private int reloadId;
    private View errorView;

    public interface Callback {
        void onOpen(boolean open);
    }

    final void bind(Activity activity, FrameLayout frame, WebView webView, int errorLayoutId, int reloadId) {
        this.activity = activity;
        this.frame = frame;
        this.webView = webView;
        this.errorLayoutId = errorLayoutId;
        this.reloadId = reloadId;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Covers the WebView with the error page. Without an error layout the WebView's own error
     * output stays.
     */
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.e("UIController", "main frame error " + errorCode + " " + description + " " + failingUrl);
        if (frame == null || errorLayoutId == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayoutId, frame, false);
            View reload = reloadId != 0 ? errorView.findViewById(reloadId) : null;
            (reload != null ? reload : errorView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
            frame.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public void onShowMainFrame() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public boolean isErrorShown() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Asks whether a link may open another app.
     */
    public void onAskOpenPage(String url, final Callback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onOpen(false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onOpen(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onOpen(false))
                .setOnCancelListener(dialog -> callback.onOpen(false))
                .show();
    }

    public void onShowMessage(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
