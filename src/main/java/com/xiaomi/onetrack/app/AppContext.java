package com.xiaomi.onetrack.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.network.NetworkUtils;

/**
 * The application context and app facts the SDK reads everywhere. Set once by InitTask.
 */
public class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void init(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVersion() {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SDK's own version was one of its hidden strings (see ijiami_1011.s.s.s): not known.
     */
    public static String getSdkVersion() {
        return "";
    }

    /**
     * The OneTrack app id the host registers with the SDK. Nothing in the project registers one.
     */
    public static String getAppId() {
        return "";
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getNetworkInfo() {
        return context == null ? OneTrack.NetType.UNKNOWN.toString() : NetworkUtils.getNetType(context).toString();
    }
}
