package com.bellevio.weather.webview.core;

/**
 * Asked before a page is given a device permission (location, camera, microphone). Returning true
 * intercepts the request: the page is refused.
 */
public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
