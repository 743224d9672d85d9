/*
 * A screen with no layout that turns an incoming deep link into the start of another screen or
 * service, then closes itself. Links with the app's own scheme and host and a non-empty path are
 * handled first: a "/native/web" path opens the embedded address in WebViewActivity, and a few
 * fixed paths open the main or splash screen or only record an event. Anything still unresolved is
 * passed to DeepLinkHelper, which may return an intent carrying a "Path" descriptor. When nothing
 * usable comes back, MainActivity is opened instead. Every exit goes through finish(), which
 * reports RESULT_OK when the caller asked for a result.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.miui.zeus.landingpage.sdk.ProcessNames;
import com.bellevio.weather.helper.DeepLinkHelper;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.ThreadUtil;

import java.util.HashMap;

/**
 * 用来跳转到指定的Activity的页面
 */
public class DeepLinkActivity extends Activity {

    /**
     * Read from the "forResult" extra; finish() checks it to report RESULT_OK.
     */
    private boolean forResult;
    /**
     * The link's "source" query parameter, added to the analytics events. It stays null for links
     * that fail the scheme and host check.
     */
    private String source;

    private void showJumpSuccessToast() {
        // The toast is posted 100 ms later. Every caller has already started its target screen and
        // calls finish() right after this.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DeepLinkActivity.this, R.string.deeplink_jump_ui_interface_success, Toast.LENGTH_SHORT).show();
            }
        }, 100);
    }

    @Override
    public void finish() {
        // Set here rather than on each branch, so every path returns OK, including swallowed start
        // failures and the fallback to MainActivity.
        if (forResult) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (getIntent() == null) {
            finish();
            return;
        }
        if (intent != null) {
            Uri uri = intent.getData();
            forResult = intent.getBooleanExtra("forResult", false);

            if (uri != null && "sktq".equals(uri.getScheme()) && "open.weatherlink.example".equals(uri.getHost()) && StringUtils.isNotEmpty(uri.getPath())) {
                // deeplink执行到应用内的特定页面或者H5

                source = uri.getQueryParameter("source");

                Intent webintent = new Intent();
                String path = uri.getPath();
                // Uses contains rather than equals because the target address is appended after
                // this prefix.
                if (path.contains("/native/web")) {
                    try {
                        // Takes the path from the first "http" to the end. When the path has no
                        // "http", indexOf gives -1 and substring throws. The catch below prints
                        // the trace, and control drops to the switch and then to DeepLinkHelper.
                        String subUrl = path.substring(path.indexOf("http"));
                        if (StringUtils.isEmpty(subUrl)) {
                            finish();
                            return;
                        }

                        webintent.setClass(this, WebViewActivity.class);
                        webintent.putExtra("intent_uri", subUrl);
                        webintent.putExtra("intent_bury", "CommonPushNews");
                        webintent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
                        startActivity(webintent);
                        // 记录下信息
                        HashMap<String, String> param = new HashMap<>();
                        param.put("brand", DeviceUtils.getBrand());
                        param.put("url", subUrl);
                        param.put("source", source);
                        Analytics.onEvent("deepLinkToWeb", param);
                        finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                HashMap<String, String> param = new HashMap<>();
                param.put("source", source);
                // Matches exact paths only. Unmatched paths, and web paths whose handling threw,
                // fall through to DeepLinkHelper.
                switch (path) {
                    case "/native/startPush":
                        // Logs and records an event only when the push process is not running. The
                        // screen closes in both cases.
                        if (!AppInfoHelper.getInstance().isProcessRunning(DeepLinkActivity.this, ProcessNames.PUSH_PROCESS)) {
                            LogUtil.debug("DeepLinkActivity", "start push progress ");
                            Analytics.onEvent("DeepLinkToStartPush", param);
                        }
                        finish();
                        return;
                    case "/native/home":
                        Analytics.onEvent("DeepLinkToHome", param);
                        // Reuses the empty intent created above, so no extras from the link are
                        // passed on.
                        webintent.setClass(this, MainActivity.class);
                        startActivity(webintent);
                        showJumpSuccessToast();
                        finish();
                        return;
                    case "/native/splash":
                        Analytics.onEvent("DeepLinkToSplash", param);
                        webintent.setClass(this, SplashActivity.class);
                        startActivity(webintent);
                        showJumpSuccessToast();
                        finish();
                        return;
                    default:
                        break;
                }
            }
        }

        Intent intent2Jump = DeepLinkHelper.getTargetIntent(DeepLinkActivity.this, getIntent());
        // Goes on only when the resolved intent has extras holding a "Path" entry. Otherwise an
        // error is logged and MainActivity is opened below.
        if (intent2Jump != null && intent2Jump.getExtras() != null && intent2Jump.getExtras().containsKey("Path")) {
            DeepLinkHelper.PathBean pathBean = (DeepLinkHelper.PathBean) intent2Jump.getSerializableExtra("Path");
            LogUtil.debug(DeepLinkActivity.class.getSimpleName(), "Target Activity " + pathBean.targetClazz + " Extra param " + pathBean.moreExtra);

            // Only ACTIVITY and SERVICE are handled. For any other type nothing is started, but
            // the screen still closes.
            switch (pathBean.targetType) {
                case ACTIVITY:
                    try {
                        startActivity(intent2Jump);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("name", pathBean.name);
                        params.put("brand", DeviceUtils.getBrand());
                        params.put("path", pathBean.path);
                        params.put("targetPage", pathBean.targetPage);
                        if (pathBean.targetType != null) {
                            params.put("targetType", pathBean.targetType.toString());
                        }
                        if (pathBean.targetClazz != null) {
                            params.put("targetClazz", pathBean.targetClazz.getSimpleName());
                        }
                        params.put("source", source);
                        Analytics.onEvent("deepLinkToPage", params);
                    } catch (Exception e) {
                    }
                    break;
                case SERVICE:
                    try {
                        startService(intent2Jump);
                    } catch (Exception e) {
                    }
                    break;
            }
            finish();
            return;
        } else {
            LogUtil.error(DeepLinkActivity.class.getSimpleName(), "Unknown DeepLink, Which data is " + intent.getData());
        }

        // Fallback for links that nothing above could resolve.
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }
}
