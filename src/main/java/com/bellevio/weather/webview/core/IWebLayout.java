package com.bellevio.weather.webview.core;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A page's own container for its WebView: AgentWeb adds {@link #getLayout()} to the parent and
 * drives {@link #getWebView()}, which must sit inside it.
 */
public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
