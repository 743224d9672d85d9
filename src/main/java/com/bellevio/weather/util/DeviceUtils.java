/*
 * Reads device, system and locale facts from Build and Locale, checks runtime permissions, sorts
 * the maker by matching the manufacturer or brand field, and reports whether a network is
 * connected. Several methods are plain aliases of one another. The network check uses the
 * application-wide context, so callers pass none, and the pay-login rule simply follows that
 * check.
 */
package com.bellevio.weather.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bellevio.weather.WeatherApplication;

import java.util.Locale;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneBrand() {
        return getBrand();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getProductName() {
        return getProduct();
    }

    /**
     * Manufacturer and model, e.g. "Xiaomi M2012K11AC".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The Android release, e.g. "11".
     */
    public static String getSystemCode() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        return getSystemCode();
    }

    public static String getSystemName() {
        return "Android";
    }

    public static int getSystemSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The language of the default locale, e.g. "zh".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHuawei() {
        // Sub-brands are listed too, and either the manufacturer or the brand field may match, so
        // a device sold under a sub-brand still counts.
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isOppo() {
        return isMaker("oppo") || isMaker("realme") || isMaker("oneplus");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi") || isMaker("redmi");
    }

    private static boolean isMaker(String name) {
        // The literal is the receiver, so a null Build field gives false instead of throwing, and
        // any capitalisation matches.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Whether a network connection is up now.
     */
    public static boolean isNetworkAvailable() {
        Context context = WeatherApplication.getAppContext();
        // Without an application context the connectivity service cannot be reached, so this
        // reports offline instead of failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a connected network is not tested
        // for real internet access.
        return info != null && info.isConnected();
    }

    /**
     * Paying needs a signed-in account whenever the device is online (signing in needs the
     * network; offline the pay dialog's own checks apply), as VipActivity also decides.
     */
    public static boolean isLoginRequiredForPay() {
        return isNetworkAvailable();
    }
}
