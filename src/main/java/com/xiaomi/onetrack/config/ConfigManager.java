/*
 * Fetches remote configuration for a list of keys and stores the answer through ConfigStore.
 * Callers enter through requestIfNeeded, which checks the network and the stored expiry, or
 * through sendRequest. sendConfigRequest posts a form of device and app identifiers plus a JSON
 * array of the keys and their current values, then passes the reply body to handleResponse.
 * handleResponse sends each returned item to one of several save routines, chosen by count and
 * type. Static maps shared by every call hold per-key retry times and stale flags, and an atomic
 * flag lets only one post run at a time.
 */
package com.xiaomi.onetrack.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ParamBuilder;
import com.xiaomi.onetrack.util.PreferenceStore;
import com.xiaomi.onetrack.util.StringChecker;
import com.xiaomi.onetrack.util.SystemInfoUtil;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import ijiami_1011.s.s.s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field below is static, including cachedDeviceId written by the constructor, so the
 * singleton and the static entry points share one set of state.
 */
public class ConfigManager {
    private static final String LOG_TAG = s.d(new byte[]{}, "");
    private static final String KEY_ARRAY = s.d(new byte[]{}, "");
    public static final String KEY_COUNT = s.d(new byte[]{}, "");
    public static final String KEY_EXTRA = s.d(new byte[]{}, "");
    public static final String KEY_FLAG = s.d(new byte[]{}, "");
    public static final String KEY_GROUP = s.d(new byte[]{}, "");
    public static final String KEY_ID = s.d(new byte[]{}, "");
    public static final String KEY_ITEMS = s.d(new byte[]{}, "");
    public static final String KEY_MARK = s.d(new byte[]{}, "");
    public static final String KEY_PRIORITY = s.d(new byte[]{}, "");
    private static final String KEY_STATUS = s.d(new byte[]{}, "");
    private static final String KEY_VALUE = s.d(new byte[]{}, "");
    private static final String KEY_NAME = s.d(new byte[]{}, "");
    private static final String KEY_TYPE = s.d(new byte[]{}, "");
    private static final String VALUE_DELETED = s.d(new byte[]{}, "");
    private static final String APP_KEY_VALUE = s.d(new byte[]{}, "");
    private static final int DEFAULT_PRIORITY = 100;
    /**
     * Set while a post is in flight; sendConfigRequest drops calls that arrive meanwhile instead
     * of queuing them.
     */
    private static AtomicBoolean fetching = new AtomicBoolean(false);
    private static final int INITIAL_COUNT = 0;
    /**
     * Earliest time in milliseconds at which each key may be requested again, written by
     * delayRequests after a successful response and read by isRequestDue.
     */
    private static ConcurrentHashMap<String, Long> nextRequestTimes = new ConcurrentHashMap<>();
    /**
     * Created when the class loads, so the main looper must already exist at that point.
     */
    private static ConfigHandler handler = new ConfigHandler(Looper.getMainLooper());
    private static ConcurrentHashMap<String, Boolean> cachedItems = new ConcurrentHashMap<>();
    /**
     * A key maps to true once onDeviceIdChanged sees a new id; markFresh and applyResponseArray
     * reset it to false.
     */
    private static ConcurrentHashMap<String, Boolean> staleItems = new ConcurrentHashMap<>();
    /**
     * Last known device id, used by onDeviceIdChanged as the comparison base; it stays empty until
     * the constructor or a request finds a non-empty id.
     */
    private static String cachedDeviceId = "";
    private static final long THIRTY_MINUTES_MS = 1800000;
    private static final long TWO_DAYS_MS = 172800000;

    public static void sendRequest(List list) {
        sendConfigRequest(list);
    }

    public static ConcurrentHashMap<String, Boolean> getCachedItems() {
        return cachedItems;
    }

    public static ConfigHandler getHandler() {
        return handler;
    }

    /**
     * Sets each key's next allowed request to 30 minutes from now, overwriting any earlier time; a
     * null or empty list does nothing.
     */
    private static void delayRequests(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            nextRequestTimes.put(list.get(i), System.currentTimeMillis() + THIRTY_MINUTES_MS);
        }
    }

    public static boolean isRequestAllowed(String key) {
        return isRequestDue(key);
    }

    /**
     * A key that was never recorded counts as not stale.
     */
    private static boolean isStale(String key) {
        return staleItems != null && staleItems.containsKey(key) && staleItems.get(key).booleanValue();
    }

    // Due when no time is recorded, the recorded time has passed, or it lies implausibly far ahead
    private static boolean isRequestDue(String key) {
        Long requestTime = nextRequestTimes.get(key);
        // For example, a time 10 minutes ahead is not due. A time 40 minutes ahead is beyond the
        // 30-minute window that delayRequests ever sets, so it is treated as due.
        return requestTime == null || requestTime - System.currentTimeMillis() < 0
                || requestTime - System.currentTimeMillis() > THIRTY_MINUTES_MS;
    }

    /**
     * The holder idiom defers building the singleton until get is first called, and JVM class
     * initialization makes that single construction thread-safe.
     */
    public static class SingletonHolder {
        private static final ConfigManager instance = new ConfigManager();

        private SingletonHolder() {
        }

        public static ConfigManager get() {
            return instance;
        }
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Prefers the id saved in preferences; otherwise it asks the system and saves a non-empty
     * answer, so later constructions in a new process skip that lookup.
     */
    private ConfigManager() {
        String cached = PreferenceStore.getDeviceId();
        if (!TextUtils.isEmpty(cached)) {
            cachedDeviceId = cached;
        } else {
            String deviceId = SystemInfoUtil.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                cachedDeviceId = deviceId;
                PreferenceStore.setDeviceId(deviceId);
            }
        }
    }

    /**
     * Hands the key to a ConfigTask on the task executor instead of doing any work on the calling
     * thread.
     */
    public void requestKeyAsync(String key) {
        TaskExecutor.execute(new ConfigTask(this, key));
    }

    /**
     * Runs the request synchronously on the calling thread when a refresh is needed; otherwise it
     * only logs.
     */
    public void requestIfNeeded(String key) {
        if (needsRefresh(key)) {
            List<String> keys = new ArrayList<>();
            keys.add(key);
            sendConfigRequest(keys);
            return;
        }
        Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
    }

    /**
     * Without a network this returns false even for a key that has no stored entry, so nothing is
     * requested offline.
     */
    private boolean needsRefresh(String key) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
            return false;
        }
        ConfigEntry entry = ConfigStore.getInstance().getEntry(key);
        if (entry == null) {
            return true;
        }
        // Refresh when the entry has expired, when its expiry lies more than two days ahead
        // (longer than applyResponseArray ever sets), or when the key is stale. For example, an
        // expiry 30 hours ahead that is not stale keeps the stored value.
        long expireTime = entry.expireTime;
        return expireTime < System.currentTimeMillis()
                || expireTime - System.currentTimeMillis() > TWO_DAYS_MS
                || isStale(key);
    }

    /**
     * Blocks on the HTTP post, so callers should be off the main thread.
     */
    private static void sendConfigRequest(List<String> list) {
        Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + list.toString());
        // The restriction check comes before the flag is taken, so a restricted call never blocks
        // other requests.
        if (SystemInfoUtil.isRestricted(LOG_TAG)) {
            return;
        }
        // Only one request runs at a time
        if (fetching.compareAndSet(false, true)) {
            Map<String, String> params = new HashMap<>();
            try {
                // Re-reads the system id on every request, so cachedDeviceId reflects the id sent
                // most recently.
                String oaid_md5 = SystemInfoUtil.getDeviceId();
                if (!TextUtils.isEmpty(oaid_md5)) {
                    cachedDeviceId = oaid_md5;
                    PreferenceStore.setDeviceId(oaid_md5);
                }
                String oaid = OaidManager.getInstance().getOaid(AppContext.getContext());
                // Only a valid OAID is hashed before it is sent; an invalid one is put in the map
                // as returned.
                if (StringChecker.isValid(oaid)) {
                    oaid = HashUtils.hash(oaid);
                }
                params.put(s.d(new byte[]{}, ""), oaid);
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.getGaid());
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.getIdfa());
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.isDoNotTrack() ? s.d(new byte[]{}, "") : s.d(new byte[]{}, ""));
                params.put(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                params.put(s.d(new byte[]{}, ""), AppContext.getPackageName());
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.getModel());
                params.put(s.d(new byte[]{}, ""), DeviceUtil.getAndroidId());
                params.put(s.d(new byte[]{}, ""), oaid_md5);
                // Stale keys are sent with an empty value here, which decides how the server
                // answers for them.
                params.put(s.d(new byte[]{}, ""), buildRequestJson(list));
                params.put(s.d(new byte[]{}, ""), AppContext.getVendor());
                params.put(s.d(new byte[]{}, ""), APP_KEY_VALUE);
                params.put(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                String url = ParamBuilder.getInstance().getConfigUrl();
                Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + url);
                // Network and parse failures throw into the catch below, which only logs; the keys
                // get no retry delay in that case.
                String result = HttpClient.postMap(url, params, true);
                Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + result);
                handleResponse(result, list);
            } catch (Exception e) {
                Logger.error(LOG_TAG, s.d(new byte[]{}, "") + e.getMessage());
            } finally {
                // Clearing the flag in finally means a failed request never blocks later ones.
                fetching.set(false);
            }
        }
    }

    /**
     * Clears the stale flag for one key; the key is added to staleItems if it was absent.
     */
    public void markFresh(String key) {
        staleItems.put(key, false);
    }

    /**
     * An empty body is ignored. Only when the numeric code read from the reply is 0 do the keys
     * get their 30-minute delay and the array get applied. If the nested object is missing, the
     * exception is caught below and nothing is saved.
     */
    public static void handleResponse(String body, List<String> list) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt(s.d(new byte[]{}, "")) == 0) {
                delayRequests(list);
                applyResponseArray(json.optJSONObject(s.d(new byte[]{}, "")).optJSONArray(KEY_ARRAY), list);
            }
        } catch (Exception e) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * Requires both ids to be non-empty and different. Only keys already in staleItems get
     * flagged, and cachedDeviceId itself is not updated here.
     */
    public void onDeviceIdChanged(String deviceId) {
        if (!TextUtils.isEmpty(cachedDeviceId) && !TextUtils.isEmpty(deviceId) && !TextUtils.equals(cachedDeviceId, deviceId)) {
            for (Map.Entry<String, Boolean> entry : staleItems.entrySet()) {
                entry.setValue(true);
            }
        }
    }

    /**
     * Produces one object per key with KEY_NAME and KEY_VALUE. A JSON error stops the loop and
     * returns the items built so far.
     */
    private static String buildRequestJson(List<String> list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject group = new JSONObject();
                String key = list.get(i);
                group.put(KEY_NAME, key);
                // Stale items send an empty value so the server returns them in full
                if (isStale(key)) {
                    group.put(KEY_VALUE, "");
                } else {
                    group.put(KEY_VALUE, ConfigStore.getInstance().getValue(key));
                }
                array.put(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Receives the keys that were requested. Found items are saved with a shared expiry, and
     * requested keys missing from the reply get placeholder entries.
     */
    private static void applyResponseArray(JSONArray arr, List<String> list) throws JSONException {
        Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
        // Expire between one and two days from now
        long baseExpire = System.currentTimeMillis() + 86400000 + new Random().nextInt(86400000);
        // For example, a random value of 43200000 gives an expiry of now plus 1.5 days. A missing
        // or empty array saves placeholders for every requested key.
        if (arr == null || arr.length() <= 0) {
            saveItems(list, baseExpire);
        } else {
            List<String> parsed = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                // Array slots that are not objects, or objects without a name, yield an empty key
                // and are skipped.
                String key = item == null ? "" : item.optString(KEY_NAME);
                Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + key);
                if (!TextUtils.isEmpty(key)) {
                    parsed.add(key);
                    saveItem(key, item, baseExpire);
                }
            }
            // Runs only after every item is saved, so found keys can be subtracted from the
            // requested ones.
            pruneMissingItems(list, baseExpire, parsed);
            // Clears the stale flags for the keys left in the list, so the next request sends
            // their stored values again.
            for (String key : list) {
                staleItems.put(key, false);
            }
        }
    }

    /**
     * Chooses how much of an item to store. For example, if the stored count is 5 and the reply's
     * count is 3 for a non-stale key, only name and expiry are saved. A count of 5 or more goes on
     * to the type check.
     */
    private static void saveItem(String key, JSONObject item, long expiration) throws JSONException {
        int count;
        if (item == null) {
            count = 0;
        } else {
            count = item.optInt(KEY_COUNT);
        }
        int configuredCount = ConfigStore.getInstance().getIntValue(key);
        Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + configuredCount + s.d(new byte[]{}, "") + count);
        if (configuredCount > 0 && count < configuredCount && !isStale(key)) {
            saveMinimalItem(item, expiration);
            return;
        }
        // A null item gives type -1, so it can only be saved through the stale branch.
        int type = item != null ? item.optInt(KEY_TYPE) : -1;
        Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + type);
        // A stale key takes the full save whatever its type, because the request asked for its
        // complete value.
        if (type == 0 || type == 1 || isStale(key)) {
            saveItemWithCount(item, expiration, count);
        } else if (type == 2) {
            saveItemWithData(item, expiration);
        } else {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Saves a type-2 item only when it has KEY_ITEMS; its item array is merged with the one
     * already stored under the same name.
     */
    private static void saveItemWithData(JSONObject item, long expiration) {
        ArrayList<ConfigEntry> entries = new ArrayList<>();
        if (item == null || !item.has(KEY_ITEMS)) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
        } else {
            ConfigEntry entry = new ConfigEntry();
            entry.value = item.optString(KEY_VALUE);
            entry.name = item.optString(KEY_NAME);
            entry.priority = getPriority(item);
            entry.expireTime = expiration;
            // mergeAdditionalData returns null on error, in which case the entry is saved without
            // JSON.
            entry.json = mergeAdditionalData(entry.name, item);
            entries.add(entry);
        }
        if (!entries.isEmpty()) {
            ConfigStore.getInstance().saveAsync(entries);
        } else {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Builds an entry that carries only the name and the new expiry, with no value, priority or
     * JSON; a null item saves nothing.
     */
    private static void saveMinimalItem(JSONObject item, long expiration) {
        ArrayList<ConfigEntry> entries = new ArrayList<>();
        if (item != null) {
            ConfigEntry entry = new ConfigEntry();
            entry.name = item.optString(KEY_NAME);
            entry.expireTime = expiration;
            entries.add(entry);
        }
        if (!entries.isEmpty()) {
            ConfigStore.getInstance().saveAsync(entries);
        } else {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Stores the whole item as the entry's JSON, so the reply replaces what was stored. The count
     * parameter is not read here.
     */
    private static void saveItemWithCount(JSONObject item, long expiration, int count) throws JSONException {
        ArrayList<ConfigEntry> entries = new ArrayList<>();
        if (item != null) {
            ConfigEntry entry = new ConfigEntry();
            entry.value = item.optString(KEY_VALUE);
            entry.name = item.optString(KEY_NAME);
            entry.priority = getPriority(item);
            entry.expireTime = expiration;
            // Keep the stored items when the response carries none
            if (!item.has(KEY_ITEMS)) {
                ConfigEntry store = ConfigStore.getInstance().getEntry(entry.name);
                if (store != null && store.json != null && store.json.optJSONArray(KEY_ITEMS) != null) {
                    item.put(KEY_ITEMS, store.json.optJSONArray(KEY_ITEMS));
                }
            }
            entry.json = item;
            entries.add(entry);
        }
        if (!entries.isEmpty()) {
            ConfigStore.getInstance().saveAsync(entries);
        } else {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, ""));
        }
    }

    /**
     * Values outside 0 to 100 fall back to the default. For example, 150 or -5 become 100, while
     * 42 stays 42; a missing field also gives 100.
     */
    private static int getPriority(JSONObject item) {
        int priority = DEFAULT_PRIORITY;
        try {
            int parsed = item.optInt(KEY_PRIORITY, DEFAULT_PRIORITY);
            return (parsed < 0 || parsed > 100) ? DEFAULT_PRIORITY : parsed;
        } catch (Exception e) {
            Logger.debug(LOG_TAG, s.d(new byte[]{}, "") + e.getMessage());
            return priority;
        }
    }

    /**
     * Replaces the item's KEY_ITEMS with the stored array merged with the new one, then returns
     * the same item object.
     */
    private static JSONObject mergeAdditionalData(String key, JSONObject item) {
        try {
            ConfigEntry entry = ConfigStore.getInstance().getEntry(key);
            JSONArray oldItems = entry != null && entry.json != null ? entry.json.optJSONArray(KEY_ITEMS) : null;
            JSONArray newItems = item.optJSONArray(KEY_ITEMS);
            item.put(KEY_ITEMS, mergeItems(oldItems, newItems));
            return item;
        } catch (Exception e) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
            return null;
        }
    }

    // New items replace old ones with the same id; items marked deleted are dropped
    private static JSONArray mergeItems(JSONArray oldItems, JSONArray newItems) {
        // For example, old [a, b] and new [b', c] where c has status VALUE_DELETED: b is removed
        // and b' appended, and c is dropped, giving [a, b']. The old array is edited in place and
        // returned. If there is no old array and no new items, the result is null.
        try {
            if (newItems != null) {
                for (int i = 0; i < newItems.length(); i++) {
                    JSONObject item = newItems.optJSONObject(i);
                    String id = item.optString(KEY_ID);
                    for (int j = 0; oldItems != null && j < oldItems.length(); j++) {
                        if (TextUtils.equals(id, oldItems.optJSONObject(j).optString(KEY_ID))) {
                            oldItems.remove(j);
                            break;
                        }
                    }
                    if (!item.has(KEY_STATUS)
                            || (item.has(KEY_STATUS) && !TextUtils.equals(item.optString(KEY_STATUS), VALUE_DELETED))) {
                        if (oldItems == null) {
                            oldItems = new JSONArray();
                        }
                        oldItems.put(item);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
        }
        return oldItems;
    }

    /**
     * Removes the found keys from the requested list in place, then saves placeholder entries for
     * the keys that remain. It only runs when the two sizes differ, so duplicate or extra names in
     * the reply can skip it.
     */
    private static void pruneMissingItems(List<String> requested, long expiration, List<String> found) {
        try {
            if (requested.size() != found.size()) {
                requested.removeAll(found);
                saveItems(requested, expiration);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * Each key gets a bare entry with priority 100 and the given expiry, all saved in one
     * asynchronous batch.
     */
    private static void saveItems(List<String> keys, long expiration) {
        try {
            ArrayList<ConfigEntry> entries = new ArrayList<>();
            for (int i = 0; i < keys.size(); i++) {
                ConfigEntry entry = new ConfigEntry();
                entry.name = keys.get(i);
                entry.priority = 100;
                entry.expireTime = expiration;
                entries.add(entry);
            }
            ConfigStore.getInstance().saveAsync(entries);
        } catch (Exception e) {
            Logger.error(LOG_TAG, s.d(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * Hands the body to a ConfigItemRunnable on the task executor, so the caller returns at once.
     */
    public void reportAsync(final JSONObject body) {
        TaskExecutor.execute(new ConfigItemRunnable(this, body));
    }

    /**
     * Receives messages on the main looper and moves the work for each accepted one onto the task
     * executor.
     */
    public static class ConfigHandler extends Handler {
        private ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + msg.what);
            // Only message code 0 is handled; any other code is ignored after logging.
            if (msg.what != 0) {
                return;
            }
            if (msg.obj == null) {
                Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                return;
            }
            try {
                // A non-string payload throws a ClassCastException here, which the catch below
                // only logs.
                String str = (String) msg.obj;
                Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + str);
                TaskExecutor.execute(new HandleTask(this, str));
            } catch (Exception e) {
                Logger.error(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + e.getMessage());
            }
        }
    }
}
