/*
 * Shows a single page in a plain WebView, with the address taken from the "src" extra and a
 * toolbar back button that closes the screen.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

public class DefaultWebViewActivity extends Activity {
    private WebView webView;
    private Toolbar toolbar;

    private void onBackClick(View view) {
        finish();
    }

    /** Where the policy pages live; the app ships them in its assets under web/policy/. */
    static final String POLICY_BASE = "https://static.weather.example/web/policy/";

    /**
     * A policy page opens from the copy shipped in the assets; any other address loads as given.
     */
    static String localPage(String src) {
        // Example: POLICY_BASE followed by "privacy.html" becomes the asset file
        // web/policy/privacy.html. Null and all other addresses come back unchanged.
        if (src != null && src.startsWith(POLICY_BASE)) {
            return "file:///android_asset/web/policy/" + src.substring(POLICY_BASE.length());
        }
        return src;
    }

    public static void start(Context context, String src) {
        Intent intent = new Intent(context, DefaultWebViewActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("src", src);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_web_view);
        webView = findViewById(R.id.web_view);
        // A missing extra passes through localPage as null and is handed to loadUrl as is.
        webView.loadUrl(localPage(getIntent().getStringExtra("src")));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }
}
