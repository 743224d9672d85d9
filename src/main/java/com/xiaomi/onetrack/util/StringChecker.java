package com.xiaomi.onetrack.util;

import android.text.TextUtils;

/**
 * Checks identifiers such as the OAID: an empty one, or one made only of zeros and dashes (what a device
 * reports when ad tracking is limited), is not valid.
 */
public class StringChecker {

    private StringChecker() {
    }

    public static boolean isValid(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '0' && c != '-') {
                return true;
            }
        }
        return false;
    }
}
