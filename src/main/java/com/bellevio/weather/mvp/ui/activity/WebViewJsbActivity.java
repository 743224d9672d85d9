/*
 * Shows one web page, named by the launching intent's "intent_uri" extra, in a bridge WebView with
 * a toolbar title, back and close buttons and a loading overlay. The page client records each
 * started and finished URL in currentUrl. The JavaScript object exposed as "android" checks that
 * URL's domain before it hands the page AES encryption and decryption, an app id or the user id.
 * The two share calls parse a JSON description from the page, load an optional thumbnail through
 * Glide and pass the result to WxShareHelper, using the launcher icon when there is no thumbnail.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.gyf.immersionbar.ImmersionBar;
import com.bellevio.weather.GlideApp;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.manager.WeatherNativeManager;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.ThreadUtil;
import com.bellevio.weather.util.http.AesCipher;
import com.bellevio.weather.wxapi.WxShareHelper;

import org.json.JSONObject;

public class WebViewJsbActivity extends BaseActivity {

    private BridgeWebView webView;
    private RelativeLayout loadingLayout;
    private TextView titleView;
    private ImageView closeButton;
    private ImageView backButton;
    private String url;
    /**
     * Written by the page client's start and finish callbacks and read by isTrustedDomain from the
     * JavaScript interface methods, which WebView runs off the UI thread; volatile makes each new
     * URL visible to those calls.
     */
    private volatile String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_jsb);
        // Null when the extra is absent; the value goes unchanged to loadUrl in initViews.
        url = getIntent().getStringExtra("intent_uri");

        initViews();
    }

    /**
     * Back and close both finish the activity, so neither one steps back through the page's own
     * history; other view ids are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_finish:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar settings are applied again on every resume, so they are restored after another
        // screen has changed them.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
    }

    /**
     * Looks up the views and starts loading url, then attaches the chrome client, the bridge page
     * client, the settings and the "android" JavaScript object to the same WebView.
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        closeButton = (ImageView) findViewById(R.id.iv_finish);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        webView = (BridgeWebView) findViewById(R.id.wv_bridge);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        webView.loadUrl(url);

        initData();
        bindClickListeners();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The "data:" test runs on view.getTitle(), not on the title argument; an empty
                // title or one containing "data:" is replaced by a fixed title.
                if (StringUtils.isNullOrEmpty(title) || view.getTitle().contains("data:")) {
                    titleView.setText("先知天气");
                } else {

                    titleView.setText(title);
                }
            }

            // Returning true marks the chooser request as handled, so WebView opens no picker of
            // its own.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                return true;
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Kept before super so the recorded URL is already current when the bridge client
                // handles the finished page.
                currentUrl = url;
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The domain check follows the page as soon as navigation starts, before the new
                // page has finished loading.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The overlay is hidden only for error code -2 and for timeouts; any other error
                // leaves it visible until onPageFinished runs.
                if (errorCode == -2 || errorCode == ERROR_TIMEOUT) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // 证书无效时终止加载
                if (handler != null) {
                    // Cancelling stops the load, so a page with a rejected certificate never loads
                    // and never reaches the JavaScript methods.
                    handler.cancel();
                }

            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);

            }
        });
        // With JavaScript turned off the bridge and the "android" object would never be called by
        // the page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);


        // Page scripts reach the methods below as window.android.<method>; each data method checks
        // the current domain first.
        webView.addJavascriptInterface(new JsInterface(this), "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources; the constant
            // exists from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //禁止系统保存密码
        webSettings.setSavePassword(false);
    }

    void bindClickListeners() {
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    private void initData() {
    }


    /**
     * Every method runs on the WebView's JavaScript thread, not the UI thread; encryptAESPkcs7,
     * decryptAESPkcs7, getAppId and getUid answer only when isTrustedDomain passes.
     */
    public class JsInterface {
        private Context context;

        public JsInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void wendaGet() {
            LogUtil.d("BaseWebViewActivity", "xyz wendaGet ");
        }

        /**
         * aes加密
         */
        @JavascriptInterface
        public String encryptAESPkcs7(String content) {
            // Returns null to the page when the current page is not on the trusted domain; the
            // page gets the same null when encryption throws.
            if (!isTrustedDomain()) {
                return null;
            }

            String encryptString = null;
            try {
                String key = WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_KEY");
                String iv = WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_IV");
                // The key and IV are fetched again on every call, by name, from
                // WeatherNativeManager rather than held by this class.
                encryptString = AesCipher.encryptWithRawKey(content, key, iv);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return encryptString;
        }

        /**
         * aes解密
         */
        @JavascriptInterface
        public String decryptAESPkcs7(String content) {
            // Same domain gate and null on failure as encryptAESPkcs7; the local is named
            // encryptString but holds the decrypted text.
            if (!isTrustedDomain()) {
                return null;
            }

            String encryptString = null;
            try {
                String key = WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_KEY");
                String iv = WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_IV");
                encryptString = AesCipher.decryptWithRawKey(content, key, iv);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return encryptString;
        }

        @JavascriptInterface
        public String getAppId() {
            if (!isTrustedDomain()) {
                return null;
            }

            // Returns the value WeatherNativeManager holds under "WIFI_APP_ID", or null for an
            // untrusted page.
            return WeatherNativeManager.getInstance().getEncryptByKey("WIFI_APP_ID");
        }

        /**
         * 获取用户ID
         *
         * @return uid
         */
        @JavascriptInterface
        public long getUid() {
            if (!isTrustedDomain()) {
                // Zero is returned to an untrusted page, so a page cannot tell this from a user id
                // of 0.
                return 0L;
            }

            return com.bellevio.weather.manager.TokenManager.getInstance().getUid2();
        }

        /**
         * 分享微信小程序
         *
         * @param json
         */
        @JavascriptInterface
        public void shareWebPageToMiniProgram(final String json) {
            // The JSON work and the share request run inside a Runnable handed to ThreadUtil
            // rather than on the JavaScript thread.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // An empty or null payload ends the call with the share-failed toast and no
                    // share request.
                    if (TextUtils.isEmpty(json)) {
                        Toast.makeText(WebViewJsbActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        final String title = jsonObj.optString("title");
                        final String webPageUrl = jsonObj.optString("url");
                        final String description = jsonObj.optString("desc");
                        // "title", "url" and "desc" default to an empty string when missing, while
                        // "thumb_url" defaults to null, so a missing or empty thumbnail both take
                        // the launcher-icon branch.
                        final String thumbUrl = jsonObj.optString("thumb_url", null);

                        if (TextUtils.isEmpty(thumbUrl)) {
                            WxShareHelper.shareWebPage(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this),
                                    webPageUrl, title, description, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true, "WebViewActivity");
                        } else {
                            // Loads the thumbnail as a bitmap scaled to fit a 40 dp square; the
                            // share waits for one of the two Glide callbacks below.
                            GlideApp.with(WebViewJsbActivity.this)
                                    .asBitmap()
                                    .load(thumbUrl)
                                    .fitCenter()
                                    .override(DensityUtil.dpToPx(WebViewJsbActivity.this, 40.0F),
                                            DensityUtil.dpToPx(WebViewJsbActivity.this, 40.0F))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            // A recycled bitmap cannot be drawn, so it is replaced
                                            // by the launcher icon and the final flag changes from
                                            // false to true, as in every icon branch.
                                            if (resource != null && !resource.isRecycled()) {
                                                WxShareHelper.shareWebPage(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this),
                                                        webPageUrl, title, description, resource, false, "WebViewActivity");
                                            } else {
                                                WxShareHelper.shareWebPage(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this),
                                                        webPageUrl, title, description, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true, "WebViewActivity");
                                            }
                                        }

                                        // A failed thumbnail download still shares the page, with
                                        // the launcher icon in its place.
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            WxShareHelper.shareWebPage(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this),
                                                    webPageUrl, title, description, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true, "WebViewActivity");
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // A JSONObject parse failure or any exception thrown before Glide takes
                        // over ends here with the share-failed toast.
                        e.printStackTrace();
                        Toast.makeText(WebViewJsbActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * 分享微信 {"title":"标题","url":"链接地址","desc":"描述","scene":"场景值","thumb_url":"缩略图地址"}
         *
         * @param json
         */
        @JavascriptInterface
        public void shareWebPageToWx(final String json) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(json)) {
                        Toast.makeText(WebViewJsbActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        final String title = jsonObj.optString("title");
                        // A missing "scene" gives optInt's default of 0, which is passed on as the
                        // share scene.
                        final int scene = jsonObj.optInt("scene");
                        final String webPageUrl = jsonObj.optString("url");
                        final String description = jsonObj.optString("desc");
                        final String thumbUrl = jsonObj.optString("thumb_url", null);

                        if (TextUtils.isEmpty(thumbUrl)) {
                            WxShareHelper.shareWebPageToScene(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this), scene,
                                    webPageUrl, title, description, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                        } else {
                            // Same thumbnail handling as shareWebPageToMiniProgram, but each
                            // outcome calls shareWebPageToScene with the parsed scene.
                            GlideApp.with(WebViewJsbActivity.this)
                                    .asBitmap()
                                    .load(thumbUrl)
                                    .fitCenter()
                                    .override(DensityUtil.dpToPx(WebViewJsbActivity.this, 40.0F),
                                            DensityUtil.dpToPx(WebViewJsbActivity.this, 40.0F))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            if (resource != null && !resource.isRecycled()) {
                                                WxShareHelper.shareWebPageToScene(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this), scene,
                                                        webPageUrl, title, description, resource, false);
                                            } else {
                                                WxShareHelper.shareWebPageToScene(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this), scene,
                                                        webPageUrl, title, description, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            WxShareHelper.shareWebPageToScene(WebViewJsbActivity.this, WxShareHelper.getWxApi(WebViewJsbActivity.this), scene,
                                                    webPageUrl, title, description, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(WebViewJsbActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 获取Url base域名，仅限 https 页面
     */
    protected String getUrlDomain() {
        // Returns an empty string for a null, empty or non-https currentUrl, a host with no dot,
        // or a URL that fails to parse.
        String ret = "";
        String url = this.currentUrl;
        if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && host.contains(".")) {
                    ret = host.substring(host.indexOf(".") + 1, host.length());
                }
            } catch (Exception e) {
                // NO OP
            }
        }

        return ret;
    }

    /**
     * 判断url域名是否为受信任域名
     */
    protected boolean isTrustedDomain() {
        // The domain comes from currentUrl, so the answer follows whatever page the WebView most
        // recently started or finished.
        String domain = getUrlDomain();
        // Exact match after removing one label: "m.weather.example" passes, while
        // "weather.example" and "a.b.weather.example" do not, because they reduce to "example" and
        // "b.weather.example".
        return "weather.example".equals(domain);
    }

}
