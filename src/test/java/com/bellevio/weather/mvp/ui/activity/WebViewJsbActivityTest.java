/*
 * Covers the diagnostics bridge page. One test reports page starts to the WebViewClient and checks
 * that getAppId and decryptAESPkcs7 answer only while the started page is on the https host passed
 * in "intent_uri". It also checks the WebView's mixed-content mode. The other calls the share
 * method from a separate thread with broken JSON and expects the failure toast once the main
 * looper has run.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.xz.tianqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The bridge page of the diagnostics console answers sensitive calls only while the page shown is on the trusted domain over https. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsbActivityTest {

    @Test
    public void bridgeFollowsTheDomainOfThePageShown() {
        String trusted = "https://h5.weather.example/task.html";
        // Only the URL extra is given, and it becomes both the first loaded page and the host the
        // bridge checks against.
        WebViewJsbActivity activity = Robolectric.buildActivity(WebViewJsbActivity.class,
                new Intent().putExtra("intent_uri", trusted)).setup().get();
        WebView webView = activity.findViewById(R.id.wv_bridge);
        ShadowWebView web = shadowOf(webView);
        assertEquals(trusted, web.getLastLoadedUrl());
        WebViewJsbActivity.JsInterface bridge = (WebViewJsbActivity.JsInterface) web.getJavascriptInterface("android");

        // The test reports the start itself, because the shadow WebView does not call its client
        // on load.
        web.getWebViewClient().onPageStarted(webView, trusted, null);
        assertEquals("weather-local-app", bridge.getAppId());

        web.getWebViewClient().onPageStarted(webView, "https://h5.other.example/ad.html", null);
        assertNull(bridge.getAppId());
        // Refused calls return null rather than throwing, even for input that is not valid
        // ciphertext.
        assertNull(bridge.decryptAESPkcs7("x"));

        // the trusted host over plain http, and plain-http scripts on its https pages, are not trusted
        web.getWebViewClient().onPageStarted(webView, "http://h5.weather.example/task.html", null);
        assertNull(bridge.getAppId());
        // The mixed-content setting is checked on the WebView's own settings.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void badJsonFromThePageIsToldOnTheMainThread() throws Exception {
        WebViewJsbActivity activity = Robolectric.buildActivity(WebViewJsbActivity.class,
                new Intent().putExtra("intent_uri", "https://h5.weather.example/task.html")).setup().get();
        WebViewJsbActivity.JsInterface bridge = (WebViewJsbActivity.JsInterface)
                shadowOf((WebView) activity.findViewById(R.id.wv_bridge)).getJavascriptInterface("android");
        // The WebView calls its JS interface on a thread of its own.
        Thread bridgeThread = new Thread(() -> bridge.shareWebPageToMiniProgram("{not json"));
        bridgeThread.start();
        // join makes sure the bridge call has returned before the looper is idled. Work it posted
        // to the main thread then runs in idle(), so the toast appears only if it was posted
        // there.
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The share-failure text is read from resources rather than written out.
        assertEquals(activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }
}
