package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.webview.base.BaseWebViewActivity;
import com.bellevio.weather.webview.core.DefaultWebClient;

import java.util.HashMap;

/**
 * The app's in-app browser. Extras: "intent_uri" the page, "intent_bury" the tag of the entry that
 * opened it (for statistics), "intent_web_type" the kind of page: {@link #WEB_TYPE_AD} for an ad
 * landing page, whose links to other apps open at once; on other pages the user is asked first.
 * The page gets the JS object "android" of {@link BaseWebViewActivity}.
 */
public class WebViewActivity extends BaseWebViewActivity {

    public static final String EXTRA_URI = "intent_uri";
    public static final String EXTRA_BURY = "intent_bury";
    public static final String EXTRA_WEB_TYPE = "intent_web_type";

    public static final int WEB_TYPE_NORMAL = 0;
    public static final int WEB_TYPE_AD = 4;

    private FrameLayout webContainer;
    private TextView titleView;
    private String url;
    private String bury;
    private int webType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra(EXTRA_URI);
        bury = getIntent().getStringExtra(EXTRA_BURY);
        webType = getIntent().getIntExtra(EXTRA_WEB_TYPE, WEB_TYPE_NORMAL);

        webContainer = findViewById(R.id.fl_web_container);
        titleView = findViewById(R.id.toolbar_title);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this::onBackClick);

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bury", bury);
        params.put("url", url);
        params.put("type", String.valueOf(webType));
        Analytics.onEvent("webViewShow", params);

        initAgentWeb();
    }

    private void onBackClick(View view) {
        if (agentWeb != null && agentWeb.getWebView().canGoBack()) {
            agentWeb.getWebView().goBack();
        } else {
            finish();
        }
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return webContainer;
    }

    @Nullable
    @Override
    protected String getUrl() {
        // A policy page opens from the copy shipped in the assets, as DefaultWebViewActivity opens it.
        return DefaultWebViewActivity.localPage(url);
    }

    @Nullable
    @Override
    public DefaultWebClient.OpenOtherPageWays getOpenOtherPageWays() {
        return webType == WEB_TYPE_AD ? DefaultWebClient.OpenOtherPageWays.DIRECT : DefaultWebClient.OpenOtherPageWays.ASK;
    }

    @Nullable
    @Override
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page without a title shows its address as title; that is not shown.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http") && !title.contains("data:")) {
                    titleView.setText(title);
                }
            }
        };
    }
}
