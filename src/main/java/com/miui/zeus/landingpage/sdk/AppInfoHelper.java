package com.miui.zeus.landingpage.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.bellevio.weather.WeatherApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import cn.xz.tianqi.R;

/**
 * App-wide helper: this device's and this app's identity (android id, dhid, channel, version),
 * memory figures, installed apps and running processes, and stack traces as text for analytics.
 */
public class AppInfoHelper {

    private static final long MB = 1024L * 1024L;

    private static volatile AppInfoHelper instance;

    private String dhid;

    private AppInfoHelper() {
    }

    public static AppInfoHelper getInstance() {
        if (instance == null) {
            synchronized (AppInfoHelper.class) {
                if (instance == null) {
                    instance = new AppInfoHelper();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return WeatherApplication.getAppContext();
    }

    /**
     * The full stack trace as text; "" for null.
     */
    public String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        return Log.getStackTraceString(t);
    }

    /**
     * The Android id of this device and user; "" when the system has none.
     */
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The distribution channel this build was made for (string resource "channel").
     */
    public String getChannel() {
        return context().getString(R.string.channel);
    }

    /**
     * The device hash id sent as header "dhid": the MD5 of the Android id and the package name as
     * 32 lower-case hex digits. Never null (OkHttp refuses a null header value).
     */
    public String getDhid() {
        if (dhid == null) {
            String source = getAndroidId() + "/" + context().getPackageName();
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                dhid = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                return "";
            }
        }
        return dhid;
    }

    /**
     * The version code of the installed app; 0 if the package manager does not know it.
     */
    public int getVersionCode() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The most memory this VM may use, in MB.
     */
    public long getMaxMemoryMb() {
        return Runtime.getRuntime().maxMemory() / MB;
    }

    /**
     * The memory this VM holds now, in MB.
     */
    public long getTotalMemoryMb() {
        return Runtime.getRuntime().totalMemory() / MB;
    }

    /**
     * The free part of the memory this VM holds, in MB.
     */
    public long getFreeMemoryMb() {
        return Runtime.getRuntime().freeMemory() / MB;
    }

    /**
     * Whether an app with this package name is installed.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether some activity can handle this intent, so starting it will not throw.
     */
    public boolean canResolveActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Whether a process with this name (e.g. "com.bellevio.weather:push") is running.
     */
    public boolean isProcessRunning(Context context, String processName) {
        if (context == null || processName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (processName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
