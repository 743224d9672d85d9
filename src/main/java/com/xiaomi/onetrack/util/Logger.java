/*
 * Thin wrapper over android.util.Log that turns a null tag into an empty string and a null message
 * into the text "null". The long-named methods (debug, log, info, warn, error) forward to the
 * short ones, so each level is gated in one place.
 */
package com.xiaomi.onetrack.util;

import android.util.Log;

/**
 * The SDK's log. Debug and info lines are written only while debugging is on; warnings and errors always.
 * The callers read the debug switch under three names: all three are off unless a developer sets them.
 */
public class Logger {
    /**
     * isDebug ORs these three flags, so setting any one of them to true turns debug and info
     * output on.
     */
    public static boolean debugEnabled = false;
    public static boolean DEBUG = false;
    public static boolean debugMode = false;

    private Logger() {
    }

    private static boolean isDebug() {
        return debugEnabled || DEBUG || debugMode;
    }

    public static String formatTag(String tag) {
        // Log is never handed a null tag.
        return tag == null ? "" : tag;
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf prints "null" for a null message instead of throwing.
            Log.d(formatTag(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Unlike the two-argument log, this overload checks isDebug itself and passes the throwable to
     * Log.d so its stack trace is written.
     */
    public static void log(String tag, String msg, Throwable tr) {
        if (isDebug()) {
            Log.d(formatTag(tag), String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(formatTag(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(formatTag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(formatTag(tag), String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(formatTag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(formatTag(tag), String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
