/*
 * Checks and opens the floating-window permission on a vendor ROM. The check is left to
 * SimplePermissionHelper.checkOverlayOp, and the tip points an explicit intent at an overlay page
 * inside the system Settings app.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Floating-window permission on 360 (Qiku) ROMs: the overlay page of the system settings.
 */
public class QikuPermissionHelper {

    public static boolean hasPermission(Context context) {
        return SimplePermissionHelper.checkOverlayOp(context);
    }

    public static void showPermissionTip(Context context) {
        Intent intent = new Intent();
        // The "$" marks a nested class of Settings, which is its binary name as a component class.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$OverlaySettingsActivity"));
        SimplePermissionHelper.startOrFallback(context, intent);
    }
}
