package com.bellevio.weather.webview.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/**
 * The last link of the WebViewClient chain. http(s) links load in the page; links of any other
 * scheme leave the app only as {@link OpenOtherPageWays} allows, and those no app can open are
 * dropped when unknown links are intercepted. A failed main frame shows the error page; a page
 * with a certificate error is never loaded. The page's own WebViewClient, if any, hears of page
 * starts, finishes and errors and may take over links first.
 */
public class DefaultWebClient extends WebViewClient {

    private static final String TAG = "DefaultWebClient";

    /**
     * How a link to another app (a non-http scheme) is opened.
     */
    public enum OpenOtherPageWays {
        /** Opened at once. */
        DIRECT,
        /** Opened after the user agrees. */
        ASK,
        /** Never opened. */
        DISALLOW
    }

    private final Activity activity;
    private final WebViewClient delegate;
    private final AgentWebUIControllerImplBase uiController;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private boolean mainFrameFailed;

    DefaultWebClient(Activity activity, WebViewClient delegate, AgentWebUIControllerImplBase uiController,
                     OpenOtherPageWays openOtherPageWays, boolean interceptUnknownUrl) {
        this.activity = activity;
        this.delegate = delegate;
        this.uiController = uiController;
        this.openOtherPageWays = openOtherPageWays != null ? openOtherPageWays : OpenOtherPageWays.ASK;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (delegate != null && delegate.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        return handleUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate != null && delegate.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        return handleUrl(url);
    }

    /**
     * @return true when the WebView must not load the url itself
     */
    boolean handleUrl(String url) {
        if (url == null) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        if ("about".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme)) {
            return false;
        }
        // file:, content: and javascript: links are never followed from a page.
        if ("file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme)) {
            return true;
        }
        final Intent intent = toIntent(url);
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            LogUtils.i(TAG, "no app for " + url);
            return interceptUnknownUrl;
        }
        switch (openOtherPageWays) {
            case DIRECT:
                startOther(intent);
                break;
            case ASK:
                uiController.onAskOpenPage(url, new AgentWebUIControllerImplBase.Callback() {
                    @Override
                    public void onOpen(boolean open) {
                        if (open) {
                            startOther(intent);
                        }
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }

    private Intent toIntent(String url) {
        try {
            Intent intent;
            if (url.startsWith("intent:") || url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // A page may not name a component of its own choosing.
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            return intent;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private void startOther(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.e(TAG, "cannot open " + intent);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameFailed = false;
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mainFrameFailed) {
            uiController.onShowMainFrame();
        }
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mainFrameFailed = true;
        uiController.onMainFrameError(view, errorCode, description, failingUrl);
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * A certificate error always cancels the load; the page's own client is not asked, so nothing
     * can let such a page through.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.e(TAG, "ssl error " + error);
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate != null ? delegate.shouldInterceptRequest(view, request) : null;
    }
}
