package com.bellevio.weather.util;

import android.util.Log;

import com.miui.zeus.landingpage.sdk.AppFlags;

/**
 * 日志工具类。d/debug are debug output and are written only while the debug log switch of the
 * diagnostics page (AppFlags.debugLogEnabled) is on; i/info/log and error are always written.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (AppFlags.debugLogEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
