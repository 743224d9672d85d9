// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebViewClient (lzyzsd JsBridge 1.0.x): the WebViewClient
// that puts the bridge script into each finished page (see BridgeWebView). Subclasses call super.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BridgeWebView.BRIDGE_JS, null);
        webView.onBridgeLoaded();
    }
}
