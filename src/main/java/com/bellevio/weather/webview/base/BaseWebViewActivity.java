/*
 * Builds an AgentWeb page inside a parent view that subclasses supply. It forwards pause, resume,
 * destroy and key events to that page and exposes a JavaScript object named "android" to it.
 * Subclasses shape the builder by overriding the hook methods, which default to null or -1.
 * initAgentWeb must be called explicitly, because onCreate does not call it. A middleware web
 * client records each started page URL in currentUrl, and the bridge's data methods read it
 * through isTargetDomain before answering. The share methods parse a JSON request, optionally
 * fetch a thumbnail with Glide, and pass the result to WxShareHelper.
 */
package com.bellevio.weather.webview.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bellevio.weather.GlideApp;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.manager.WeatherNativeManager;
import com.bellevio.weather.mvp.ui.activity.BaseKpAdActivity;
import com.bellevio.weather.util.http.AesCipher;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.ThreadUtil;
import com.bellevio.weather.webview.core.AbsAgentWebSettings;
import com.bellevio.weather.webview.core.AgentWeb;
import com.bellevio.weather.webview.core.AgentWebUIControllerImplBase;
import com.bellevio.weather.webview.core.DefaultWebClient;
import com.bellevio.weather.webview.core.IAgentWebSettings;
import com.bellevio.weather.webview.core.IWebLayout;
import com.bellevio.weather.webview.core.MiddlewareWebChromeBase;
import com.bellevio.weather.webview.core.MiddlewareWebClientBase;
import com.bellevio.weather.webview.core.PermissionInterceptor;
import com.bellevio.weather.wxapi.WxShareHelper;

import org.json.JSONObject;

public abstract class BaseWebViewActivity extends BaseKpAdActivity {

    /**
     * Null until initAgentWeb succeeds; every lifecycle override checks for null, so the activity
     * still runs when building failed or never happened.
     */
    protected AgentWeb agentWeb;

    /**
     * Created lazily by getErrorPageConfig and reused for the rest of the activity's life.
     */
    private ErrorPageConfig errorPageConfig;

    // The page now shown, whose domain the bridge checks; the bridge is called on a thread of its own.
    private volatile String currentUrl;

    /**
     * Hook for subclasses; the default null is passed as-is to setWebChromeClient.
     */
    @Nullable
    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    // 去掉当前页面主机名的第一段，返回其后的域名；仅限 https 页面
    protected String getBaseDomain() {
        // The result stays empty for non-https URLs, hosts without a dot and parse failures, so
        // isTargetDomain is false in all those cases.
        String domain = "";
        // Copied once into a local because the volatile field may be replaced by the page loader
        // while this method runs.
        String url = currentUrl;
        if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && host.contains(".")) {
                    domain = host.substring(host.indexOf(".") + 1, host.length());
                }
            } catch (Exception e) {
            }
        }
        return domain;
    }

    @Nullable
    protected WebView getWebView2() {
        return null;
    }

    @Nullable
    protected WebViewClient getWebViewClient() {
        return null;
    }

    @Nullable
    protected String getUrl() {
        return null;
    }

    /**
     * -1 goes straight to useDefaultIndicator; a subclass returns a real color to change the bar.
     */
    @ColorInt
    protected int getIndicatorColor() {
        return -1;
    }

    /**
     * Like getIndicatorColor, -1 is handed unchanged to useDefaultIndicator as the height.
     */
    protected int getIndicatorHeight() {
        return -1;
    }

    @Nullable
    public IAgentWebSettings getAgentWebSettings() {
        // The only settings-related hook that is not null by default; it returns the shared
        // AbsAgentWebSettings instance.
        return AbsAgentWebSettings.getInstance();
    }

    @Nullable
    protected PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    @Nullable
    protected IWebLayout getWebLayout() {
        return null;
    }

    @Nullable
    public AgentWebUIControllerImplBase getAgentWebUIController() {
        return null;
    }

    @Nullable
    public DefaultWebClient.OpenOtherPageWays getOpenOtherPageWays() {
        return null;
    }

    /**
     * Never returns null: it builds the default config on first use, so initAgentWeb can read its
     * fields without a check.
     */
    @NonNull
    protected ErrorPageConfig getErrorPageConfig() {
        if (errorPageConfig == null) {
            errorPageConfig = new ErrorPageConfig();
        }
        return errorPageConfig;
    }

    /**
     * Anonymous subclass that adds nothing; override to hook chrome callbacks.
     */
    @NonNull
    protected MiddlewareWebChromeBase createMiddlewareWebChrome() {
        return new MiddlewareWebChromeBase() {
        };
    }

    @NonNull
    protected MiddlewareWebClientBase createMiddlewareWebClient() {
        return new MiddlewareWebClientBase() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Stored before delegating, so bridge calls from the new page are checked against
                // its own URL rather than the previous page's.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        };
    }

    // 仅允许指定域名的页面调用 JS 接口中的敏感方法
    protected boolean isTargetDomain() {
        return "weatherapp.example".equals(getBaseDomain());
    }

    protected void initAgentWeb() {
        // Read before building so its layout and reload ids are ready for setMainFrameErrorView.
        final ErrorPageConfig errorPageConfig = getErrorPageConfig();
        try {
            // Builds the AgentWeb from the hook methods, attaches it full size (-1 is
            // MATCH_PARENT) to the subclass parent, and starts loading getUrl().
            agentWeb = AgentWeb.with(this)//
                    .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(-1, -1))
                    .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())//
                    .setWebChromeClient(getWebChromeClient())//
                    .setWebViewClient(getWebViewClient())//
                    .setWebView(getWebView2())//
                    .setPermissionInterceptor(getPermissionInterceptor())//
                    .setWebLayout(getWebLayout())//
                    .setAgentWebUIController(getAgentWebUIController())
                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                    .setAgentWebWebSettings(getAgentWebSettings())//
                    .setOpenOtherPageWays(getOpenOtherPageWays())//
                    .useMiddlewareWebChrome(createMiddlewareWebChrome())
                    .useMiddlewareWebClient(createMiddlewareWebClient())
                    .setAgentWebWebSettings(getAgentWebSettings())//
                    .setMainFrameErrorView(errorPageConfig.errorLayoutId, errorPageConfig.reloadId)//
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//
                    .createAgentWeb()//
                    .ready()//
                    .go(getUrl());
        } catch (Exception e) {
            // Any exception while building or loading closes the activity; the return skips bridge
            // setup, and agentWeb may stay null for the lifecycle methods.
            finish();
            return;
        }

        // Registered after go(), so pages see the bridge under the name android; it is added only
        // when building succeeded.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge(agentWeb, this));
    }

    /**
     * Container that receives the web view; it must be non-null when initAgentWeb runs.
     */
    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            // Lets AgentWeb tear down its web view before the superclass runs; this is skipped
            // when building never succeeded.
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first; only keys it reports as handled are consumed, and the rest
        // go to the activity.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) {
            // Pause is forwarded to the web lifecycle before the superclass runs.
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            // Resume is forwarded the same way as pause, and only when the AgentWeb exists.
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    public class JsBridge {
        private Context context;

        /**
         * The agent argument is not stored; only the context is kept.
         */
        public JsBridge(AgentWeb agent, Context context) {
            this.context = context;
            new Handler(Looper.getMainLooper());
        }

        @JavascriptInterface
        public void shareWebPageToWx(String json) {
            // The whole request runs in a task handed to ThreadUtil; nothing is returned to the
            // page, so a failure shows only as a toast.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Null or empty input ends with the share-failed toast and no share.
                    if (TextUtils.isEmpty(json)) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // title,scene,url,desc,thumb_url
                        JSONObject jsonObject = new JSONObject(json);
                        // optString and optInt fill missing keys with an empty string or 0, so a
                        // request without scene shares with scene 0.
                        final String title = jsonObject.optString("title");
                        final int scene = jsonObject.optInt("scene");
                        final String url = jsonObject.optString("url");
                        final String desc = jsonObject.optString("desc");
                        // Null default, unlike the other fields, so an absent or empty thumb_url
                        // takes the launcher-icon branch below.
                        final String thumbUrl = jsonObject.optString("thumb_url", null);

                        // Without a thumbnail URL the share starts at once with the launcher icon.
                        // Every launcher-icon call passes true as the last flag, and the
                        // downloaded-bitmap call passes false.
                        if (TextUtils.isEmpty(thumbUrl)) {
                            // 如果没有传指定的图片URL
                            WxShareHelper.shareWebPage(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), scene, url,
                                    title, desc, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                        } else {
                            // 如果传了指定的图片URL，就需要下载图片
                            GlideApp.with(BaseWebViewActivity.this)
                                    .asBitmap()
                                    .load(thumbUrl)
                                    .fitCenter()
                                    .override(DensityUtil.dpToPx(BaseWebViewActivity.this, 40.0F), DensityUtil.dpToPx(BaseWebViewActivity.this, 40.0F))
                                    .into(new SimpleTarget<Bitmap>() {
                                        // Runs once the thumbnail, scaled to fit a 40 dp square,
                                        // has loaded; the share starts from this callback rather
                                        // than from the task.
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            // A null or recycled bitmap still shares, falling back
                                            // to the launcher icon.
                                            if (resource != null && !resource.isRecycled()) {
                                                // 下载的图片是正常的
                                                WxShareHelper.shareWebPage(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), scene, url,
                                                        title, desc, resource, false);
                                            } else {
                                                // 下载的图片不正常，还是要分享，但是用默认的图标
                                                WxShareHelper.shareWebPage(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), scene, url,
                                                        title, desc, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            // A failed download also shares with the launcher icon
                                            // instead of giving up.
                                            super.onLoadFailed(errorDrawable);
                                            // 下载失败的情况下，还是要分享，但是用默认的图标
                                            WxShareHelper.shareWebPage(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), scene, url,
                                                    title, desc, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
                                        }
                                    });
                        }

                    } catch (Exception e) {
                        // JSON parse errors and anything else thrown while starting the share end
                        // here with the failure toast.
                        e.printStackTrace();
                        Toast.makeText(BaseWebViewActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareWebPageToMiniProgram(String json) {
            // Same flow as shareWebPageToWx but with no scene field. Every shareMiniProgram call
            // passes the fixed tag "WebViewActivity" as its last argument.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(json)) {
                        Toast.makeText(BaseWebViewActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // title,url,desc,thumb_url
                        JSONObject jsonObject = new JSONObject(json);
                        final String title = jsonObject.optString("title");
                        final String url = jsonObject.optString("url");
                        final String desc = jsonObject.optString("desc");
                        // Null default, so a missing thumb_url shares with the launcher icon.
                        final String thumbUrl = jsonObject.optString("thumb_url", null);

                        if (TextUtils.isEmpty(thumbUrl)) {
                            // 如果没有传指定的图片URL
                            WxShareHelper.shareMiniProgram(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), url,
                                    title, desc, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true, "WebViewActivity");
                        } else {
                            // 如果传了指定的图片URL，就需要下载图片
                            GlideApp.with(BaseWebViewActivity.this)
                                    .asBitmap()
                                    .load(thumbUrl)
                                    .fitCenter()
                                    .override(DensityUtil.dpToPx(BaseWebViewActivity.this, 40.0F), DensityUtil.dpToPx(BaseWebViewActivity.this, 40.0F))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            // A null or recycled bitmap falls back to the launcher
                                            // icon with the true flag.
                                            if (resource != null && !resource.isRecycled()) {
                                                // 下载的图片是正常的
                                                WxShareHelper.shareMiniProgram(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), url,
                                                        title, desc, resource, false, "WebViewActivity");
                                            } else {
                                                // 下载的图片不正常，还是要分享，但是用默认的图标
                                                WxShareHelper.shareMiniProgram(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), url,
                                                        title, desc, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true, "WebViewActivity");
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            // A load failure still shares, using the launcher
                                            // icon.
                                            super.onLoadFailed(errorDrawable);
                                            // 下载失败的情况下，还是要分享，但是用默认的图标
                                            WxShareHelper.shareMiniProgram(BaseWebViewActivity.this, WxShareHelper.getWxApi(BaseWebViewActivity.this), url,
                                                    title, desc, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true, "WebViewActivity");
                                        }
                                    });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The toast is the page's only sign that parsing or starting the share
                        // failed.
                        Toast.makeText(BaseWebViewActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public long getUid() {
            // Pages failing isTargetDomain get 0 instead of the uid from TokenManager.
            if (!isTargetDomain()) {
                return 0L;
            }
            return TokenManager.getInstance().getUid2();
        }

        @JavascriptInterface
        public String getAppId() {
            // Null for other domains; otherwise the value WeatherNativeManager holds under
            // WIFI_APP_ID.
            if (!isTargetDomain()) {
                return null;
            }
            return WeatherNativeManager.getInstance().getEncryptByKey("WIFI_APP_ID");
        }

        @JavascriptInterface
        public String encryptAESPkcs7(String content) {
            // Checked on every call because currentUrl can change between calls.
            if (!isTargetDomain()) {
                return null;
            }
            String result = null;
            try {
                // Key and IV are looked up by name on each call. Any exception is printed and
                // leaves result null, so the page gets null both for rejected domains and for
                // errors.
                result = AesCipher.encryptWithRawKey(content, WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_KEY"),
                        WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_IV"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @JavascriptInterface
        public String decryptAESPkcs7(String encryptStr) {
            // Same domain rule as encryptAESPkcs7: other pages get null.
            if (!isTargetDomain()) {
                return null;
            }
            String result = null;
            try {
                // Uses the same key and IV lookups as encryptAESPkcs7; a failure is printed and
                // returns null.
                result = AesCipher.decryptWithRawKey(encryptStr, WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_KEY"),
                        WeatherNativeManager.getInstance().getEncryptByKey("AES_PKCS7_IV"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @JavascriptInterface
        public void wendaGet() {
            // Only writes a debug log; it has no domain check and returns nothing.
            LogUtil.d("BaseWebViewActivity", "dev wendaGet ");
        }
    }

    /**
     * Holds the main-frame error view ids that initAgentWeb passes to setMainFrameErrorView;
     * initAgentWeb can read the private fields because the class is nested here.
     */
    protected static class ErrorPageConfig {

        /**
         * Default error layout used unless a subclass supplies its own config.
         */
        private int errorLayoutId = R.layout.webview_error_page;

        /**
         * Stays 0 unless set; it is passed to setMainFrameErrorView as the reload view id.
         */
        private int reloadId;
    }
}
