/*
 * Typed accessors over one private SharedPreferences file, each tied to a fixed key and going
 * through the string or long helpers. The file is looked up afresh from AppContext on every call.
 * Strings default to empty and longs to 0, so an empty or zero result cannot tell a missing value
 * from a stored one. Writes use apply: they reach disk asynchronously, while a read right after
 * already sees the new value.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.onetrack.app.AppContext;

/**
 * The SDK's small persistent values (device id, downloaded config and its schedule, the encrypted server
 * key, the secondary id), kept in a preferences file of its own. Before the SDK has a context every read
 * gives the default and every write is dropped.
 */
public class PreferenceStore {
    /**
     * The file is named after this class's fully qualified name, so renaming or moving the class
     * leaves the values stored earlier in the old file.
     */
    private static final String FILE_NAME = PreferenceStore.class.getName();

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_CONFIG_VERSION = "config_version";
    private static final String KEY_CONFIG_UPDATE_TIME = "config_update_time";
    private static final String KEY_NEXT_UPDATE_TIME = "next_update_time";
    private static final String KEY_ENCRYPTED_CONFIG = "encrypted_config";
    private static final String KEY_SECONDARY_ID = "secondary_id";
    private static final String KEY_SECONDARY_VALUE = "secondary_value";
    private static final String KEY_ROM_INFO = "rom_info";

    private PreferenceStore() {
    }

    private static SharedPreferences prefs() {
        // Not cached, so values become readable and writable as soon as AppContext.init has run.
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private static long getLong(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(key, 0);
    }

    private static void putLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static String getDeviceId() {
        return getString(KEY_DEVICE_ID);
    }

    public static void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public static String getConfig() {
        return getString(KEY_CONFIG);
    }

    public static void setConfig(String config) {
        putString(KEY_CONFIG, config);
    }

    public static void setConfigVersion(String version) {
        putString(KEY_CONFIG_VERSION, version);
    }

    public static void setConfigUpdateTime(long time) {
        putLong(KEY_CONFIG_UPDATE_TIME, time);
    }

    public static long getNextUpdateTime() {
        return getLong(KEY_NEXT_UPDATE_TIME);
    }

    public static void setNextUpdateTime(long time) {
        putLong(KEY_NEXT_UPDATE_TIME, time);
    }

    public static String getEncryptedConfig() {
        return getString(KEY_ENCRYPTED_CONFIG);
    }

    public static void setEncryptedConfig(String encrypted) {
        putString(KEY_ENCRYPTED_CONFIG, encrypted);
    }

    /**
     * This class only reads the secondary id and value; none of its methods writes them.
     */
    public static String getSecondaryId() {
        return getString(KEY_SECONDARY_ID);
    }

    public static String getSecondaryValue() {
        return getString(KEY_SECONDARY_VALUE);
    }

    /**
     * The ROM version, stored the first time it is read.
     */
    public static String getRomInfo() {
        String romInfo = getString(KEY_ROM_INFO);
        // An empty stored value counts as not yet read. The first call stores the incremental
        // build string, and later calls keep returning it even after a system update changes it.
        // If getRomVersion returns empty, the lookup repeats on every call.
        if (romInfo.isEmpty()) {
            romInfo = SystemInfoUtil.getRomVersion();
            putString(KEY_ROM_INFO, romInfo);
        }
        return romInfo;
    }
}
