package com.miui.zeus.landingpage.sdk;

/**
 * Process-wide flags.
 */
public class AppFlags {

    /**
     * True while this is the first launch after install. MainActivity reads it from the
     * "first_user" preference at start; it decides whether the privacy dialog may appear.
     */
    public static boolean firstLaunch = false;

    /**
     * Debug log switch, turned on and off in the hidden diagnostics page (SecretActivity). Off by
     * default: LogUtil's debug output and the background engine's logging follow it.
     */
    public static boolean debugLogEnabled = false;

    private AppFlags() {
    }
}
