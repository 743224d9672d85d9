package com.miui.zeus.landingpage.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.LogUtil;

/**
 * The temperature corner mark: the GPS city's current temperature as the badge number on the app's
 * launcher icon. Only the Huawei/Honor launcher (through its badge provider) and the vivo launcher
 * (through its badge broadcast) take a number for an icon, so other devices are not supported.
 * The user turns it on and off on the settings page ("settingTempCornerMark"); it is on until
 * turned off.
 */
public class TempCornerHelper {

    public static final String KEY_ENABLED = "settingTempCornerMark";

    private static final Uri HUAWEI_BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
    private static final String VIVO_BADGE_ACTION = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM";

    private TempCornerHelper() {
    }

    /**
     * Whether this device's launcher can show a number on the icon.
     */
    public static boolean isSupported() {
        return DeviceUtils.isHuawei() || DeviceUtils.isVivo();
    }

    public static boolean isEnabled(Context context) {
        return PreferenceHelper.getBoolean(context, KEY_ENABLED, true);
    }

    /**
     * Saves the setting; turning it off clears the mark at once.
     */
    public static void setEnabled(Context context, boolean enabled) {
        PreferenceHelper.putBoolean(context, KEY_ENABLED, enabled);
        if (!enabled) {
            clearTempCorner(context);
        }
    }

    /**
     * Shows the temperature on the icon while the setting is on. A badge can only count upwards,
     * so a temperature of 0 or below clears the mark instead of showing a wrong number.
     */
    public static void showTempCorner(Context context, int temp) {
        if (context == null || !isSupported() || !isEnabled(context)) {
            return;
        }
        setBadge(context, Math.max(temp, 0));
    }

    public static void clearTempCorner(Context context) {
        if (context == null || !isSupported()) {
            return;
        }
        setBadge(context, 0);
    }

    /**
     * The launcher finds the icon by the launcher activity's class. A launcher that refuses the
     * number is only logged.
     */
    private static void setBadge(Context context, int number) {
        String packageName = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        try {
            if (DeviceUtils.isHuawei()) {
                Bundle extras = new Bundle();
                extras.putString("package", packageName);
                extras.putString("class", component.getClassName());
                extras.putInt("badgenumber", number);
                context.getContentResolver().call(HUAWEI_BADGE_URI, "change_badge", null, extras);
            } else {
                Intent intent = new Intent(VIVO_BADGE_ACTION);
                intent.putExtra("packageName", packageName);
                intent.putExtra("className", component.getClassName());
                intent.putExtra("notificationNum", number);
                // FLAG_RECEIVER_INCLUDE_BACKGROUND (hidden): lets the broadcast reach the
                // launcher's manifest receiver from Android 8 on.
                intent.addFlags(0x01000000);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogUtil.error("TempCornerHelper", e.getMessage(), e);
        }
    }
}
