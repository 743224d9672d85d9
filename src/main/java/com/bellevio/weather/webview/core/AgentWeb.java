/*
 * Wraps a WebView in a FrameLayout, attaches it to a caller's parent view and wires its clients,
 * all inside createAgentWeb(); applying settings and loading a url wait for PreAgentWeb. The
 * Builder only collects options. The private constructor reads them once: it chooses the WebView,
 * builds the frame with an optional progress bar, binds the UI controller, and puts the middleware
 * chains ahead of DefaultWebClient and AgentChromeClient. The inner JsInterfaceHolder,
 * WebLifeCycle and AgentChromeClient all act on the same WebView, frame and indicator fields.
 * Calls run in this order: with(), options, createAgentWeb(), ready() and go(url), then lifecycle
 * calls until onDestroy().
 */
package com.bellevio.weather.webview.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

/**
 * A page's WebView with what every page needs around it: a progress bar over the page, an error
 * page, settings, chains of WebViewClient/WebChromeClient middleware, JavaScript objects, page
 * permissions and the WebView's lifecycle. Built with
 * {@code AgentWeb.with(activity).setAgentWebParent(..).useDefaultIndicator(..)...createAgentWeb().ready().go(url)}.
 */
public final class AgentWeb {

    private static final String TAG = "AgentWeb";

    /**
     * How JavaScript objects are checked: with STRICT_CHECK only objects whose methods are marked
     * {@link JavascriptInterface} are handed to a page, so no other method can be reached from it.
     */
    public enum SecurityType {
        /**
         * The builder's default: objects are handed to the page without their methods being
         * checked.
         */
        DEFAULT_CHECK,
        STRICT_CHECK
    }

    private final Activity activity;
    private final FrameLayout frame;
    private final WebView webView;
    private final ProgressBar indicator;
    private final IAgentWebSettings settings;
    private final SecurityType securityType;
    private final JsInterfaceHolder jsInterfaceHolder;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(Builder builder) {
        activity = builder.activity;
        securityType = builder.securityType;
        // Without settings from the builder a fresh default object is used, and it is applied only
        // later, in ready().
        settings = builder.agentWebSettings != null ? builder.agentWebSettings : AbsAgentWebSettings.getInstance();

        View content;
        // An IWebLayout wins over setWebView(..): its WebView is the one driven and its layout
        // goes into the frame, so a WebView set on the builder is then ignored.
        if (builder.webLayout != null) {
            webView = builder.webLayout.getWebView();
            content = builder.webLayout.getLayout();
        } else {
            webView = builder.webView != null ? builder.webView : new WebView(activity);
            content = webView;
        }
        // A view can have only one parent, so content already attached elsewhere is detached
        // first; addView would otherwise throw.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame = new FrameLayout(activity);
        // The content is added before the indicator, so the progress bar is drawn over the page.
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (builder.useIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            // A height of zero or below falls back to 2dp. For example, 2dp at a density of 3.0
            // gives 6px, and the cast drops any fraction.
            int height = builder.indicatorHeight > 0 ? builder.indicatorHeight : 2;
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
                    activity.getResources().getDisplayMetrics());
            // -1 leaves the progress drawable's own color; any other value tints it.
            if (builder.indicatorColor != -1) {
                indicator.getProgressDrawable().setColorFilter(builder.indicatorColor, PorterDuff.Mode.SRC_IN);
            }
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px, Gravity.TOP));
        } else {
            indicator = null;
        }
        // Without layout params the frame fills the parent.
        builder.parent.addView(frame, builder.layoutParams != null ? builder.layoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AgentWebUIControllerImplBase uiController = builder.uiController != null
                ? builder.uiController : new AgentWebUIControllerImplBase();
        // The controller gets the frame so it can lay its error page over the WebView; an error
        // layout id of 0 leaves it with none.
        uiController.bind(activity, frame, webView, builder.errorLayoutId, builder.reloadId);

        // The page's own WebViewClient becomes DefaultWebClient's delegate rather than the
        // WebView's client, so it sees only what DefaultWebClient passes on.
        DefaultWebClient defaultWebClient = new DefaultWebClient(activity, builder.webViewClient, uiController,
                builder.openOtherPageWays, builder.interceptUnknownUrl);
        // Middleware links run first, and DefaultWebClient runs last.
        webView.setWebViewClient(chain(builder.middlewareWebClients, defaultWebClient));
        webView.setWebChromeClient(chain(builder.middlewareWebChromes,
                new AgentChromeClient(builder.webChromeClient, builder.permissionInterceptor)));

        jsInterfaceHolder = new JsInterfaceHolder();
        webLifeCycle = new WebLifeCycle();
    }

    /**
     * Links the middlewares back to front, so the first one registered is called first. With [A,
     * B] and last D: B.enq(D), then A.enq(B), and A is returned, so calls go A, then B, then D.
     * Null entries are skipped; with none at all, last itself is returned.
     */
    private static WebViewClient chain(MiddlewareWebClientBase[] middlewares, WebViewClient last) {
        WebViewClient first = last;
        for (int i = middlewares.length - 1; i >= 0; i--) {
            if (middlewares[i] != null) {
                middlewares[i].enq(first);
                first = middlewares[i];
            }
        }
        return first;
    }

    /**
     * The same linking as for clients, ending with the page's AgentChromeClient.
     */
    private static WebChromeClient chain(MiddlewareWebChromeBase[] middlewares, WebChromeClient last) {
        WebChromeClient first = last;
        for (int i = middlewares.length - 1; i >= 0; i--) {
            if (middlewares[i] != null) {
                middlewares[i].enq(first);
                first = middlewares[i];
            }
        }
        return first;
    }

    public static Builder with(Activity activity) {
        // Fails at once, because every view and dialog below is built on this activity.
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        return new Builder(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /**
     * Back goes back in the page's history while there is one.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returns true when the key was used. It returns false on the first page of the history,
        // which leaves Back to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Reached only through PreAgentWeb, which calls it once.
     */
    private AgentWeb ready() {
        settings.toSetting(webView);
        return this;
    }

    private AgentWeb go(String url) {
        // A null or empty url throws instead of loading nothing.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("no url to load");
        }
        webView.loadUrl(url);
        return this;
    }

    /**
     * Hands JavaScript objects to the page.
     */
    public final class JsInterfaceHolder {

        /**
         * A null object throws NullPointerException in both modes, from getClass(), before
         * anything reaches the WebView. The holder is returned so calls can be chained.
         */
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                throw new IllegalArgumentException(object.getClass().getName()
                        + " has no method marked @JavascriptInterface");
            }
            LogUtils.i(TAG, "js object " + name + " " + object.getClass().getSimpleName());
            webView.addJavascriptInterface(object, name);
            return this;
        }

        private boolean hasJavascriptInterface(Object object) {
            // getMethods() lists public methods, inherited ones included, and one annotated method
            // is enough to pass.
            for (Method method : object.getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Follows the page's activity: pauses and resumes the WebView and frees it at the end.
     */
    public final class WebLifeCycle {

        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        /**
         * Stops loading, then detaches the WebView from whatever holds it (the frame or a page's
         * own layout) and the frame from the page's parent. The WebView is destroyed last; it must
         * not be used after this.
         */
        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * The last link of the chrome chain: moves the progress bar, gives the page a location only
     * when the app holds the location permission and the page's interceptor lets it, and passes
     * titles, progress and file choosers on to the page's own chrome client.
     */
    private final class AgentChromeClient extends WebChromeClient {
        private final WebChromeClient delegate;
        private final PermissionInterceptor permissionInterceptor;

        AgentChromeClient(WebChromeClient delegate, PermissionInterceptor permissionInterceptor) {
            this.delegate = delegate;
            this.permissionInterceptor = permissionInterceptor;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. At 35 the bar shows 35; at 100 it is hidden until the
            // next load reports less.
            if (indicator != null) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
            if (delegate != null) {
                delegate.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (delegate != null) {
                delegate.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // An interceptor that returns true denies the location outright, before any permission
            // check; its third argument names the kind of request.
            if (permissionInterceptor != null
                    && permissionInterceptor.intercept(webView.getUrl(), permissions, "location")) {
                callback.invoke(origin, false, false);
                return;
            }
            boolean granted = false;
            // Either permission is enough: with only coarse location held, granted ends true. The
            // last false passed to invoke keeps the answer from being remembered for the origin.
            for (String permission : permissions) {
                granted |= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            callback.invoke(origin, granted, false);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Without a page chrome client this returns false, which tells the WebView that no
            // chooser was shown.
            return delegate != null && delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        /**
         * -1 marks the color and height as unset; see useDefaultIndicator.
         */
        private int indicatorColor = -1;
        private int indicatorHeight = -1;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;
        private WebView webView;
        private PermissionInterceptor permissionInterceptor;
        private IWebLayout webLayout;
        private AgentWebUIControllerImplBase uiController;
        /**
         * Left false, links that no app can open are handed back to the WebView to load.
         */
        private boolean interceptUnknownUrl;
        private IAgentWebSettings agentWebSettings;
        /**
         * Null here lets DefaultWebClient fall back to ASK.
         */
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        /**
         * Both arrays start empty so chain() never meets a null array; each use call replaces the
         * array with a copy one slot longer.
         */
        private MiddlewareWebChromeBase[] middlewareWebChromes = new MiddlewareWebChromeBase[0];
        private MiddlewareWebClientBase[] middlewareWebClients = new MiddlewareWebClientBase[0];
        /**
         * 0 means no error page and no reload view.
         */
        private int errorLayoutId;
        private int reloadId;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * A progress bar over the page; -1 keeps the default color or height (2dp).
         */
        public Builder useDefaultIndicator(int color, int heightDp) {
            useIndicator = true;
            indicatorColor = color;
            indicatorHeight = heightDp;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        public Builder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            this.uiController = uiController;
            return this;
        }

        /**
         * Links that no app can open are dropped instead of being loaded by the WebView.
         */
        public Builder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings agentWebSettings) {
            this.agentWebSettings = agentWebSettings;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            this.openOtherPageWays = openOtherPageWays;
            return this;
        }

        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            middlewareWebChromes = append(middlewareWebChromes, middleware);
            return this;
        }

        public Builder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            middlewareWebClients = append(middlewareWebClients, middleware);
            return this;
        }

        /**
         * Grows the array by one and puts the item last, keeping registration order; a null item
         * is kept here and later skipped by chain().
         */
        private static <T> T[] append(T[] array, T item) {
            T[] copy = java.util.Arrays.copyOf(array, array.length + 1);
            copy[array.length] = item;
            return copy;
        }

        public Builder setMainFrameErrorView(int layoutId, int reloadId) {
            this.errorLayoutId = layoutId;
            this.reloadId = reloadId;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            // Null maps back to DEFAULT_CHECK, so the field is never null.
            this.securityType = securityType != null ? securityType : SecurityType.DEFAULT_CHECK;
            return this;
        }

        /**
         * All view building happens here, in the AgentWeb constructor; the settings and the url
         * wait for ready() and go().
         */
        public PreAgentWeb createAgentWeb() {
            if (parent == null) {
                throw new NullPointerException("parent view can not be null");
            }
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /**
     * A built page not yet loaded: {@link #ready()} applies the settings, {@link #go(String)}
     * loads the url.
     */
    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;
        /**
         * Guards ready(), so the settings are applied once however often ready() or go() is
         * called.
         */
        private boolean ready;

        private PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!ready) {
                agentWeb.ready();
                ready = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            // go() applies the settings itself, so calling ready() beforehand is optional.
            ready();
            return agentWeb.go(url);
        }
    }
}
