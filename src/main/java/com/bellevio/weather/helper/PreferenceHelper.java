/*
 * Wraps the private SharedPreferences file "weather_preferences" with static typed getters and
 * setters keyed by string. Each write opens its own editor and calls apply, so the in-memory value
 * changes at once while the disk write happens later. put and get handle values of unknown type:
 * put stores the value as its own type, and get returns whatever is stored as text.
 */
package com.bellevio.weather.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 偏好设置帮助类: typed reads and writes of the app's one SharedPreferences file.
 */
public class PreferenceHelper {

    private static final String PREFERENCE_NAME = "weather_preferences";

    private static SharedPreferences preferences(Context context) {
        // getApplicationContext can return null, for example on a context not yet attached; in
        // that case the given context is used directly.
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // A key stored under another type, such as a Long 5L written through put, makes the typed
        // getter throw ClassCastException.
        return preferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String as that type; anything else (or null
     * removes the key) is stored as its text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            // There is no typed float getter here; get reads the value back as text, so 1.5f
            // returns "1.5".
            editor.putFloat(key, (Float) value);
        } else {
            // A Double 2.0 is stored as the string "2.0", so reading that key with getLong later
            // throws ClassCastException.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The stored value as text, whatever type it was stored as; the default's text (or null)
     * when the key is missing.
     */
    public static String get(Context context, String key, Object defValue) {
        // Reading the whole map lets one lookup work whatever type was stored, for example Boolean
        // true gives "true" and int 3 gives "3".
        Map<String, ?> all = preferences(context).getAll();
        Object value = all.get(key);
        if (value == null) {
            // For a missing key, get(ctx, "k", 0) returns "0", and a null default returns null.
            return defValue == null ? null : defValue.toString();
        }
        return value.toString();
    }
}
