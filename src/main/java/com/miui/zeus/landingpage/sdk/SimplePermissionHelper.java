package com.miui.zeus.landingpage.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Floating-window permission on ROMs whose permission screen is the app-details page (EMUI), and
 * the checks and fallbacks the other ROM helpers share.
 */
public class SimplePermissionHelper {
    private static final String TAG = "SimplePermissionHelper";
    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden in the SDK.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean hasPermission(Context context) {
        return checkOverlayOp(context);
    }

    public static void showPermissionTip(Context context) {
        openAppDetails(context);
    }

    /**
     * Asks AppOpsManager whether this app may draw overlays (the check below Android M). Treated
     * as granted when the check cannot run.
     */
    static boolean checkOverlayOp(Context context) {
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return true;
            }
            Method checkOp = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
            int mode = (int) checkOp.invoke(appOps, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode == 0; // AppOpsManager.MODE_ALLOWED
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return true;
        }
    }

    /**
     * Starts the given screen; when no app answers it, the app-details page opens instead.
     */
    static void startOrFallback(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openAppDetails(context);
        }
    }

    static void openAppDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app-details screen");
        }
    }
}
