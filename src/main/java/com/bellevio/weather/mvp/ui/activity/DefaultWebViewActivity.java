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

    public static void start(Context context, String src) {
        Intent intent = new Intent(context, DefaultWebViewActivity.class);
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
        webView.loadUrl(getIntent().getStringExtra("src"));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }
}
