/*
 * Checks and opens the floating-window permission through a vendor security app. The check is left
 * to SimplePermissionHelper.checkOverlayOp, and the tip builds an intent for that app's per-app
 * page.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Floating-window permission on Meizu's Flyme: its security app's per-app page.
 */
public class MeizuPermissionHelper {

    public static boolean hasPermission(Context context) {
        return SimplePermissionHelper.checkOverlayOp(context);
    }

    public static void showPermissionTip(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The security page is told which app to show by its package name.
        intent.putExtra("packageName", context.getPackageName());
        SimplePermissionHelper.startOrFallback(context, intent);
    }
}
