/*
 * Reports whether the push SDK matching the device's manufacturer is present, by probing a single
 * class name chosen by the DeviceUtils checks in order. It returns false when no manufacturer
 * check matches or when the class fails to load.
 */
package com.bellevio.weather.manager;

import com.bellevio.weather.util.DeviceUtils;

public class PushSdkChecker {
    public static boolean hasPushSdk() {
        boolean isExist = false;
        if (DeviceUtils.isHuawei()) {
            // Catching Throwable also covers linkage and initialization errors, so any load
            // failure counts as the SDK being absent.
            try {
                Class.forName("com.huawei.hms.support.api.push.HuaweiPush");
                isExist = true;
            } catch (Throwable ignored) {
            }
        } else if (DeviceUtils.isOppo()) {
            try {
                Class.forName("com.heytap.mcssdk.PushService");
                isExist = true;
            } catch (Throwable ignored) {
            }
        } else if (DeviceUtils.isXiaomi()) {
            try {
                Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
                isExist = true;
            } catch (Throwable ignored) {
            }
        } else if (DeviceUtils.isVivo()) {
            try {
                Class.forName("com.vivo.push.PushClient");
                isExist = true;
            } catch (Throwable ignored) {
            }
        }

        return isExist;
    }
}
