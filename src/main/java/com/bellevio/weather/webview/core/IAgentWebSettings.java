package com.bellevio.weather.webview.core;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the settings of a page's WebView.
 */
public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
