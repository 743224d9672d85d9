package com.bellevio.weather.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.zeus.landingpage.sdk.MainPresenterImpl;
import com.bellevio.weather.mvp.ui.activity.DeepLinkActivity;
import com.bellevio.weather.mvp.ui.activity.MainActivity;
import com.bellevio.weather.mvp.ui.activity.WebViewActivity;
import com.bellevio.weather.util.StringUtils;

/**
 * Turns the target of a push message (its target page and url) into the intent that opens it:
 * - a tab of the main screen as target page: MainActivity, which reads the tab and takes the url as
 *   the tab's payload from the push data the caller adds;
 * - an app link (sktq://open.weatherlink.example/...): DeepLinkActivity, which routes it;
 * - a web address: WebViewActivity showing it;
 * - anything else: MainActivity.
 */
public class SchemeRouter {

    private SchemeRouter() {
    }

    public static Intent createIntent(Context context, String targetPage, String url) {
        Intent intent = new Intent();
        if (MainPresenterImpl.TAB_WEATHER.equals(targetPage) || MainPresenterImpl.TAB_PROFILE.equals(targetPage) || StringUtils.isEmpty(url)) {
            intent.setClass(context, MainActivity.class);
            return intent;
        }
        Uri uri = Uri.parse(url);
        if (DeepLinkHelper.SCHEME.equals(uri.getScheme()) && DeepLinkHelper.HOST.equals(uri.getHost())) {
            intent.setClass(context, DeepLinkActivity.class);
            intent.setData(uri);
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("intent_uri", url);
            intent.putExtra("intent_bury", "CommonPushNews");
            intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
        } else {
            intent.setClass(context, MainActivity.class);
        }
        return intent;
    }
}
