package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.xiaomi.onetrack.app.AppContext;

/**
 * Device identity and hardware facts for the SDK's requests and events.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The device id sent overseas with events the host marks (see EventData): the Android id.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return getDeviceId(AppContext.getContext());
    }

    /**
     * Sent instead when the OAID is not valid: the Android id.
     */
    public static String getDeviceExtra(Context context) {
        return getDeviceId(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getScreenInfo() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
