package com.xiaomi.onetrack.util;

import android.os.Looper;

public class AppUtil {

    private AppUtil() {
    }

    /**
     * Whether the caller runs on the app's main (UI) thread. OaidManager refuses to look the OAID up there,
     * because the lookup binds to services and waits; that is the check its callers make with this name.
     */
    public static boolean isMainProcess() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
