/*
 * Keeps per-appId config entries in a SQLite table and an in-memory map, serving reads from memory
 * and reloading when an entry is absent or flagged stale. Reads go through getEntry or
 * findConfigJson to loadConfig, which runs a LoadConfigTask and waits up to 5 seconds. Writes go
 * saveAsync, ConfigSaveTask, saveConfigs, which upserts each entry in one transaction and flags
 * its name stale so the next read reloads it. The typed getters look up a group object in the
 * entry's JSON array and return the caller's default on any miss or error.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigStore {
    private static final String TAG;
    private static final int DEFAULT_RATE = 100;

    /**
     * Built once in the constructor and shared with ConfigDeleteTask through getDbHelper.
     */
    private DatabaseHelper dbHelper;
    // 所有的缓存的内存配置
    // k:appId ，假如一个配置缓存过，即使在数据库被删除，内存中还是
    // 可用的
    private ConcurrentHashMap<String, ConfigEntry> configs = new ConcurrentHashMap<>();

    /**
     * True after saveConfigs writes an entry, false after loadConfig caches a fresh one; getEntry
     * and findConfigJson reload while it is true.
     */
    private ConcurrentHashMap<String, Boolean> staleKeys = new ConcurrentHashMap<>();

    static {
        TAG = s.d(new byte[]{}, "");
    }
    /**
     * 静态内部类实现单例模式（并实现延迟加*载）
     * 线程安全
     */
    public static class InstanceHolder {
        private static final ConfigStore _instance = new ConfigStore();

        private InstanceHolder() {}

        public static ConfigStore get() {
            return _instance;
        }
    }

    public static ConfigStore getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The helper is built here from AppContext's context at the moment of the first getInstance
     * call.
     */
    private ConfigStore() {
        Context ctx = AppContext.getContext();
        dbHelper = new DatabaseHelper(ctx);
    }

    // 供任务类访问数据库帮助类
    public static DatabaseHelper getDbHelper(ConfigStore store) {
        return store.dbHelper;
    }

    // 供任务类在后台线程保存配置
    public static void persistConfigs(ConfigStore store, ArrayList list) {
        store.saveConfigs(list);
    }

    /**
     * Blocks the caller for up to 5 seconds. Only a non-null result replaces the cached entry and
     * clears its stale flag; on timeout, error or null the old entry and flag stay, so readers get
     * the previous entry or null.
     */
    public void loadConfig(String appId) {
        LoadConfigTask task = new LoadConfigTask(this, appId);
        FutureTask<ConfigEntry> futureTask = new FutureTask(task);
        TaskExecutor.execute(futureTask);

        // 同步等待配置结果
        ConfigEntry ce = null;
        try {
            ce = futureTask.get(5, TimeUnit.SECONDS);
            if (ce != null) {
                configs.put(appId, ce);
                staleKeys.put(appId, false);
            }
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * Returns at once; readers see the new entries only after the background save flags them stale
     * and a later read reloads them.
     */
    public void saveAsync(ArrayList<ConfigEntry> configs) {
        Runnable task = new ConfigSaveTask(this, configs);
        TaskExecutor.execute(task);
    }

    /**
     * Upserts each entry by name inside one transaction: count the rows matching the name, insert
     * when zero, otherwise update.
     */
    private void saveConfigs(ArrayList<ConfigEntry> configs) {
        // NOTE 这是在回调线程中执行的文件操作
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String whereClause = s.d(new byte[]{}, "");
            for (ConfigEntry c : configs) {
                ContentValues cv = new ContentValues();
                cv.put(s.d(new byte[]{}, ""), c.name);
                cv.put(s.d(new byte[]{}, ""), c.expireTime);
                // Null json or value fields are left out of the ContentValues, so an update keeps
                // the column's previous contents instead of clearing it.
                if (c.json != null) {
                    cv.put(s.d(new byte[]{}, ""), c.json.toString());
                }

                if (c.value != null) {
                    cv.put(s.d(new byte[]{}, ""), c.value);
                }

                long count = DatabaseUtils.queryNumEntries(db, s.d(new byte[]{}, ""), whereClause, new String[]{c.name});
                if (0 == count) {
                    long r = db.insert(s.d(new byte[]{}, ""), null, cv);
                    Logger.d(TAG, s.d(new byte[]{}, "") + r);
                } else {
                    int r = db.update(s.d(new byte[]{}, ""), cv, whereClause, new String[]{c.name});
                    Logger.d(TAG, s.d(new byte[]{}, "") + r);
                }

                // If a later entry throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back the whole batch, but names already processed stay flagged stale in
                // memory.
                staleKeys.put(c.name, true);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, ""), e);
        } finally {
            // db is still null when opening the database failed, and then there is no transaction
            // to end.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.e(TAG, s.d(new byte[]{}, "") + e);
                }
            }
        }
    }

    /**
     * Clamps out-of-range values to 100 rather than to the nearest bound: 150 gives 100, -5 gives
     * 100, 0 stays 0. A missing key gives 100, and a null obj throws inside the try and also ends
     * at 100.
     */
    public static int parseRate(JSONObject obj) {
        int rate = DEFAULT_RATE;
        try {
            rate = obj.optInt(s.d(new byte[]{}, ""), DEFAULT_RATE);
            // 结果必须控制在0~100内
            if (rate < 0 || rate > DEFAULT_RATE) {
                rate = DEFAULT_RATE;
            }
        } catch (Exception e) {
            Logger.d(TAG, s.d(new byte[]{}, "") + e.getMessage());
        }
        return rate;
    }

    /**
     * FutureTask(task, null) runs the Runnable and yields null; unlike loadConfig, get waits
     * without a timeout. Only the database is touched, not configs or staleKeys.
     */
    public void deleteConfig(String appId) {
        ConfigDeleteTask task = new ConfigDeleteTask(this, appId);
        FutureTask<Void> futureTask = new FutureTask<Void>(task, null);
        TaskExecutor.execute(futureTask);
        try {
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty appId; otherwise reloads when nothing is cached or the entry is
     * stale, then returns whatever is cached, which is the old entry if the reload timed out or
     * failed.
     */
    public ConfigEntry getEntry(String appId) {
        Logger.d(TAG, s.d(new byte[]{}, "") + appId);
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            // containsKey is checked first because staleKeys.get returns null for an unknown key,
            // and unboxing that null would throw.
            if (null == configs.get(appId) || (staleKeys.containsKey(appId) && staleKeys.get(appId))) {
                loadConfig(appId);
            }
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.getMessage());
        }
        return configs.get(appId);
    }

    /**
     * Absent entry, JSON or key all give false; optBoolean also gives false when the value is
     * neither a boolean nor a "true" string.
     */
    public boolean isEnabled(String appId, String key) {
        try {
            ConfigEntry configEntry = getEntry(appId);
            if (configEntry != null && configEntry.json != null && configEntry.json.has(key)) {
                return configEntry.json.optBoolean(key);
            }
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return false;
    }

    public boolean isEnabled(String appId, String configGroup, String configName, boolean defaultValue) {
        try {
            JSONObject jsonObject = findConfigJson(appId, configGroup);
            if (null == jsonObject) {
                Logger.d(TAG, s.d(new byte[]{}, ""));
                return defaultValue;
            }

            // getBoolean throws when configName is missing or not a boolean, and the catch turns
            // that into defaultValue.
            return jsonObject.getBoolean(configName);
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return defaultValue;
    }

    /**
     * Gives "" only when no entry exists; an entry whose value is null returns null.
     */
    public String getValue(String appId) {
        ConfigEntry configEntry = getEntry(appId);
        if (configEntry != null) {
            return configEntry.value;
        }
        return "";
    }

    /**
     * Resolution order: empty appId gives 100; no entry after one load attempt gives 100; then the
     * int read by getIntOr from the group named rateKey; otherwise the entry's own rate. The first
     * check ignores staleness, which findConfigJson then handles inside getIntOr.
     */
    public long getRate(String appId, String rateKey) {
        int defaultRate = DEFAULT_RATE;

        if (TextUtils.isEmpty(appId)) {
            return defaultRate;
        }

        try {
            if (null == configs.get(appId)) {
                loadConfig(appId);
            }
            if (null == configs.get(appId)) {
                // 无可用配置，直接退出论证配置
                Logger.d(TAG, s.d(new byte[]{}, ""));
                return defaultRate;
            }

            // 优先使用业务事件配置
            int r = getIntOr(appId, rateKey, s.d(new byte[]{}, ""), -1);
            // -1 is the sentinel, so a group holding 30 returns 30, while a missing group, missing
            // name or a stored -1 falls through to ce.rate.
            if (-1 != r) {
                Logger.d(TAG, s.d(new byte[]{}, "") + r);
                return r;
            }

            ConfigEntry ce = configs.get(appId);
            if (ce != null) {
                Logger.d(TAG, s.d(new byte[]{}, "") + ce.rate);
                return ce.rate;
            }
            Logger.d(TAG, s.d(new byte[]{}, "") + r);
            return r;
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }

        // Reached only after an exception in the try block.
        Logger.d(TAG, s.d(new byte[]{}, ""));
        // 否则直接返回默认配置
        return defaultRate;
    }

    /**
     * 查找配置
     */
    private JSONObject findConfigJson(String appId, String configGroup) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(configGroup)) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            if (null == configs.get(appId) || (staleKeys.containsKey(appId) && staleKeys.get(appId))) {
                loadConfig(appId);
            }

            ConfigEntry configEntry = configs.get(appId);
            if (configEntry == null || configEntry.json == null) {
                return null;
            }

            // 找到某一个业务事件节点
            JSONArray jsonArray = configEntry.json.optJSONArray(s.d(new byte[]{}, ""));
            if (jsonArray == null) {
                return null;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the scan
                // through the catch and returns null, even if a later element would match.
                jsonObject = jsonArray.getJSONObject(i);
                String g = jsonObject.optString(s.d(new byte[]{}, ""));
                // optString gives "" for a missing field, and configGroup is never empty here, so
                // elements without a group field never match.
                if (TextUtils.equals(configGroup, g)) {
                    if (Logger.DEBUG) {
                        Logger.d(TAG, s.d(new byte[]{}, "") + (jsonObject != null ? jsonObject.toString() : ""));
                    }
                    return jsonObject;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return null;
    }

    /**
     * optInt yields 0 for a missing or non-numeric key, the same as having no entry or no JSON.
     */
    public int getIntValue(String appId) {
        ConfigEntry configEntry = getEntry(appId);
        if (configEntry != null && configEntry.json != null) {
            return configEntry.json.optInt(s.d(new byte[]{}, ""));
        }
        return 0;
    }

    public int getIntOr(String appId, String configGroup, String configName, int defaultValue) {
        try {
            JSONObject jsonObject = findConfigJson(appId, configGroup);
            if (null == jsonObject) {
                Logger.d(TAG, s.d(new byte[]{}, ""));
                return defaultValue;
            }
            // getInt throws when configName is missing or not numeric, and that becomes
            // defaultValue; a numeric string such as "30" is coerced to 30.
            return jsonObject.getInt(configName);
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return defaultValue;
    }

    public long getLongOr(String appId, String configGroup, String configName, long defaultValue) {
        try {
            JSONObject jsonObject = findConfigJson(appId, configGroup);
            if (null == jsonObject) {
                Logger.d(TAG, s.d(new byte[]{}, ""));
                return defaultValue;
            }
            return jsonObject.getLong(configName);
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return defaultValue;
    }

    /**
     * optString yields "" for a missing key, the same as having no entry or no JSON.
     */
    public String getStringValue(String appId) {
        ConfigEntry configEntry = getEntry(appId);
        if (configEntry != null && configEntry.json != null) {
            return configEntry.json.optString(s.d(new byte[]{}, ""));
        }
        return "";
    }

    public String getStringOr(String appId, String configGroup, String configName, String defaultValue) {
        try {
            JSONObject jsonObject = findConfigJson(appId, configGroup);
            if (null == jsonObject) {
                Logger.d(TAG, s.d(new byte[]{}, ""));
                return defaultValue;
            }
            // getString coerces non-string values to text, so within a found group only a missing
            // name falls back to defaultValue.
            return jsonObject.getString(configName);
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return defaultValue;
    }

    public double getDoubleOr(String appId, String configGroup, String configName, double defaultValue) {
        try {
            JSONObject jsonObject = findConfigJson(appId, configGroup);
            if (null == jsonObject) {
                Logger.d(TAG, s.d(new byte[]{}, ""));
                return defaultValue;
            }
            // getDouble throws for a missing or non-numeric value, and the catch returns
            // defaultValue.
            return jsonObject.getDouble(configName);
        } catch (Exception e) {
            Logger.e(TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return defaultValue;
    }
}
