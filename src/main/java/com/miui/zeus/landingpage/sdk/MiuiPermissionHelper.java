package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Floating-window permission on MIUI, which keeps it on its own permission editor even on Android M
 * and later.
 */
public class MiuiPermissionHelper {

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return SimplePermissionHelper.checkOverlayOp(context);
    }

    public static void showPermissionTip(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        SimplePermissionHelper.startOrFallback(context, intent);
    }
}
