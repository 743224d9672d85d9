package com.bellevio.weather.webview.core;

import android.util.Log;

import com.miui.zeus.landingpage.sdk.AppFlags;

/**
 * Log output of the web view core. Debug output follows the debug log switch of the diagnostics
 * page (AppFlags.debugLogEnabled), as util.LogUtil does; errors are always written.
 */
public class LogUtils {

    private static final String PREFIX = "AgentWeb-";

    public static boolean isDebug() {
        return AppFlags.debugLogEnabled;
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
