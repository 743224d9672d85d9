/*
 * Checks and opens the floating-window permission on a vendor ROM. The check is left to
 * SimplePermissionHelper.checkOverlayOp, and the tip points an explicit intent at the
 * floating-window list of the ROM's safe center.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Floating-window permission on Oppo's ColorOS: the floating-window list of its safe center.
 */
public class OppoPermissionHelper {

    public static boolean hasPermission(Context context) {
        return SimplePermissionHelper.checkOverlayOp(context);
    }

    public static void showPermissionTip(Context context) {
        Intent intent = new Intent();
        // Named by package and class, so the intent can resolve to no other activity.
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        SimplePermissionHelper.startOrFallback(context, intent);
    }
}
