package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.WeatherApplication;

/**
 * Switches for features that depend on the device.
 */
public class FeatureSwitch {

    /**
     * WeChat, the app every share entry hands the weather to.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private FeatureSwitch() {
    }

    /**
     * Share entries are shown only when WeChat is installed; the share click still checks that
     * its WeChat version can share.
     */
    public static boolean isShareEnabled() {
        return AppInfoHelper.getInstance().isAppInstalled(WeatherApplication.getAppContext(), WECHAT_PACKAGE);
    }
}
