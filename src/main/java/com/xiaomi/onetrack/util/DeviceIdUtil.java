package com.xiaomi.onetrack.util;

import android.content.Context;

/**
 * The OAID as the MIUI system itself provides it. Where the SDK asks the system for it was among its hidden
 * strings (see ijiami_1011.s.s.s), so this finds no OAID.
 */
public class DeviceIdUtil {

    private DeviceIdUtil() {
    }

    public static String getOaid(Context context) {
        return "";
    }
}
