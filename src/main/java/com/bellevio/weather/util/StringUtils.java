package com.bellevio.weather.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null and for "", but not for blank text such as " ".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Also treats the text "null" as empty, as a WebView title can come back that way.
     */
    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Surrounding spaces are ignored. Null, empty or non-numeric text gives defaultValue.
     */
    public static int parseInt(String str, int defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        return parseInt(str, defaultValue);
    }

    /**
     * Like parseInt, but a decimal value such as "35.6" is cut to 35 instead of giving the default.
     */
    public static int toInt(String str, int defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(str.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }
}
