package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device, locale and policy facts the SDK puts into its requests and events.
 */
public class SystemInfoUtil {
    // The comments in EventData tell "overseas" from the home region by it
    private static final String HOME_REGION = "CN";

    private SystemInfoUtil() {
    }

    /**
     * Whether the SDK's requests are off. They are while it knows no server address: then there is
     * nowhere to send them.
     */
    public static boolean isDisabled(String tag) {
        if (TextUtils.isEmpty(ParamBuilder.getInstance().getConfigUrl())) {
            Logger.d(tag, "no server address, request skipped");
            return true;
        }
        return false;
    }

    public static boolean isRestricted(String tag) {
        return isDisabled(tag);
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static boolean hasRegionInfo() {
        return !TextUtils.isEmpty(getRegion());
    }

    public static boolean isInternationalRegion() {
        return !HOME_REGION.equalsIgnoreCase(getRegion());
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getNetworkState() {
        return AppContext.getNetworkInfo();
    }

    public static String getCarrier() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device id the SDK reports: the MD5 of the OAID, empty while no OAID is known.
     */
    public static String getDeviceId() {
        String oaid = OaidManager.getInstance().getOaid(AppContext.getContext());
        if (!StringChecker.isValid(oaid)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HashUtils.toHexString(md5.digest(oaid.getBytes("UTF-8")), true);
        } catch (Exception e) {
            Logger.w(SystemInfoUtil.class.getSimpleName(), e.toString());
            return "";
        }
    }

    /**
     * The trace id is the current device id: ConfigManager compares it with the one it stored to notice a
     * changed device id.
     */
    public static String getTraceId() {
        return getDeviceId();
    }

    /**
     * No Google Play services in this build: no advertising id.
     */
    public static String getGaid() {
        return "";
    }

    /**
     * An iOS identifier: none on Android.
     */
    public static String getIdfa() {
        return "";
    }

    /**
     * No advertising id service in this build tells of a tracking limit.
     */
    public static boolean isDoNotTrack() {
        return false;
    }

    /**
     * New until the SDK has stored a device id.
     */
    public static boolean isNewDevice() {
        return TextUtils.isEmpty(PreferenceStore.getDeviceId());
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getModel() {
        return DeviceUtil.getModel();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getModel();
    }

    public static String getOsVersion() {
        return DeviceUtil.getSystemVersion();
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }
}
