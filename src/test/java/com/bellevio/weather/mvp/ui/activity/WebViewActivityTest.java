/*
 * Drives WebViewActivity's WebViewClient and JavaScript bridge by hand. open builds the activity,
 * reaches the WebView inside its container, and reports a page start for the given URL. The tests
 * then report further page starts and check that the bridge's answers follow the scheme and host
 * of the page last started. Sensitive calls return null or 0 once the page is off the app's https
 * host. A separate test feeds an SSL error to the client and checks that only cancel is called.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.xz.tianqi.R;

import com.bellevio.weather.webview.base.BaseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser loads its page and answers the page's bridge calls only while the page shown is on the app's own domain over https. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Opens the page, which the WebView then starts showing. */
    static WebView open(String url) {
        // All three extras are set. The URL is under "intent_uri", and the other two carry fixed
        // test values.
        Intent intent = new Intent().putExtra("intent_uri", url).putExtra("intent_bury", "test").putExtra("intent_web_type", 0);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView sits inside a FrameLayout that is the container's first child. A change to
        // that nesting breaks these casts.
        FrameLayout frame = (FrameLayout) ((FrameLayout) activity.findViewById(R.id.fl_web_container)).getChildAt(0);
        WebView view = (WebView) frame.getChildAt(0);
        // The shadow WebView records loadUrl but never calls its client, so the test reports the
        // page start itself. The bridge decides from that start.
        pageStarts(view, url);
        return view;
    }

    static void pageStarts(WebView view, String url) {
        // The favicon argument is null, as no icon is needed here.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    @Test
    public void trustedPageLoadsAndGetsTheBridgeAnswers() {
        WebView view = open("https://static.weatherapp.example/web/guide/app_widget_guide.html");
        ShadowWebView web = shadowOf(view);
        assertEquals("https://static.weatherapp.example/web/guide/app_widget_guide.html", web.getLastLoadedUrl());
        // The bridge object is fetched under the JavaScript name "android".
        BaseWebViewActivity.JsBridge bridge = (BaseWebViewActivity.JsBridge) web.getJavascriptInterface("android");
        assertEquals("weather-local-app", bridge.getAppId());
        String sealed = bridge.encryptAESPkcs7("{\"a\":1}");
        // Decrypting what the bridge encrypted must give back the original JSON exactly.
        assertEquals("{\"a\":1}", bridge.decryptAESPkcs7(sealed));

        // a link on the page leads to another site, or to the app's host over plain http
        pageStarts(view, "https://news.other.example/a.html");
        // Once another site starts, the bridge answers the same calls with null and a uid of 0.
        assertNull(bridge.getAppId());
        assertEquals(0L, bridge.getUid());
        pageStarts(view, "http://static.weatherapp.example/web/a.html");
        // Same host but plain http: decryption of a string sealed earlier is refused, so the
        // scheme counts as well as the host.
        assertNull(bridge.decryptAESPkcs7(sealed));
    }

    @Test
    public void untrustedPageIsRefusedTheSensitiveCalls() {
        // This host only begins with the app's host name, so a prefix match on the host would
        // wrongly pass here.
        BaseWebViewActivity.JsBridge bridge = (BaseWebViewActivity.JsBridge) shadowOf(open("https://static.weatherapp.example.evil.test/x.html"))
                .getJavascriptInterface("android");
        assertNull(bridge.getAppId());
        assertNull(bridge.encryptAESPkcs7("x"));
        assertEquals(0L, bridge.getUid());
    }

    @Test
    public void certificateErrorsCancelTheLoad() {
        ShadowWebView web = shadowOf(open("https://static.weatherapp.example/web/a.html"));
        // Slot 0 records cancel and slot 1 records proceed, so the test can tell the two calls
        // apart.
        boolean[] cancelled = {false, false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public void proceed() {
                cancelled[1] = true;
            }
        };
        // The WebView argument is null, and the error carries no certificate. Only the handler's
        // response is checked.
        web.getWebViewClient().onReceivedSslError(null, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://x"));
        // The load must be cancelled and proceed must never be called.
        assertTrue(cancelled[0] && !cancelled[1]);
    }
}
