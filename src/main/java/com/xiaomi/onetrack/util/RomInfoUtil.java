package com.xiaomi.onetrack.util;

/**
 * Formats the stored ROM information for the event parameters.
 */
public class RomInfoUtil {

    private RomInfoUtil() {
    }

    public static String format(String romInfo) {
        return romInfo == null ? "" : romInfo.trim();
    }
}
