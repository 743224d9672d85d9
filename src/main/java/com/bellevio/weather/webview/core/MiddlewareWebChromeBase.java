package com.bellevio.weather.webview.core;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * One link of the WebChromeClient chain: each callback goes on to the next link unless a subclass
 * overrides it and stops there. AgentWeb ends the chain with its own chrome client (progress bar,
 * page permissions).
 */
public abstract class MiddlewareWebChromeBase extends WebChromeClient {

    private WebChromeClient next;

    protected MiddlewareWebChromeBase() {
    }

    /**
     * Sets the link after this one and returns it, so that chains read left to right.
     */
    final WebChromeClient enq(WebChromeClient next) {
        this.next = next;
        return next;
    }

    protected final WebChromeClient next() {
        return next;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (next != null) {
            next.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (next != null) {
            next.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (next != null) {
            next.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (next != null) {
            next.onPermissionRequest(request);
        } else {
            request.deny();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return next != null && next.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
