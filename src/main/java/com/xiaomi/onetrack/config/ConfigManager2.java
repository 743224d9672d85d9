/*
 * Fetches remote configuration by posting a map of device and app parameters to the config URL,
 * and keeps the reply in `PreferenceStore`. `refreshIfNeeded` sends only when the network is up
 * and the stored config is missing or its schedule is due. `uploadDeviceInfo` sends without that
 * check, and `fetchConfigAsync` hands `ConfigFetchTask` to `TaskExecutor`. `parseConfig` stores
 * the returned data and version and sets the next update time one to two days ahead.
 * `getIntervals` turns the stored config's list of type/interval pairs into a static cache, or
 * returns built-in defaults when none are usable.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PreferenceStore;
import com.xiaomi.onetrack.util.ParamBuilder;
import com.xiaomi.onetrack.util.StringChecker;
import com.xiaomi.onetrack.util.SystemInfoUtil;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import ijiami_1011.s.s.s;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager2 {
    /**
     * 172,800,000 ms is 48 hours, the furthest ahead a stored next update time may lie before
     * `shouldRefresh` ignores it.
     */
    private static final long TWO_DAYS_MS = 172800000L;
    private static final String TAG = s.d(new byte[]{}, "");
    public static final String KEY_TYPE = s.d(new byte[]{}, "");
    private static final String KEY_INTERVAL = s.d(new byte[]{}, "");
    private static final String KEY_LIST = s.d(new byte[]{}, "");
    private static final String CLIENT_TYPE = s.d(new byte[]{}, "");
    /**
     * Filled by `getIntervals`, and nothing in this class empties it. Once it holds entries, a
     * config later saved by `parseConfig` is not re-read here.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalCache = new ConcurrentHashMap();

    public static void fetchConfigAsync() {
        TaskExecutor.execute(new ConfigFetchTask());
    }

    public static void refreshIfNeeded() {
        if (shouldRefresh()) {
            sendDeviceInfo();
        } else {
            String str = TAG;
            Logger.d(str, s.d(new byte[]{}, ""));
        }
    }

    /**
     * When the cache is filled, the live map itself is returned. Example: a list with `{type 1,
     * interval 500}` and `{type 2, interval 0}` caches only `{1:500}`, and no default for type 2
     * is merged in.
     */
    public static Map<Integer, Integer> getIntervals() {
        try {
            if (!intervalCache.isEmpty()) {
                return intervalCache;
            }

            String config = PreferenceStore.getConfig();
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                JSONArray interval_list = jsonObject.optJSONArray(KEY_LIST);
                // If the list key is absent, `interval_list` is null and `length()` throws a
                // `NullPointerException`. The catch below logs it and the method falls through to
                // the defaults.
                for (int i = 0; i < interval_list.length(); i++) {
                    JSONObject obj = interval_list.getJSONObject(i);
                    int type = obj.optInt(KEY_TYPE);
                    int interval = obj.optInt(KEY_INTERVAL);
                    // Pairs with a non-positive type or interval are dropped. A later pair with
                    // the same type overwrites an earlier one.
                    if (type > 0 && interval > 0) {
                        intervalCache.put(type, interval);
                    }
                }
            }
        } catch (Exception e) {
            String str = TAG;
            Logger.d(str, s.d(new byte[]{}, "") + e.toString());
        }
        // Fall back to the built-in intervals when nothing was stored
        return intervalCache.isEmpty() ? defaultIntervals() : intervalCache;
    }

    /**
     * Unlike `refreshIfNeeded`, this skips the network and schedule checks of `shouldRefresh`.
     */
    public static void uploadDeviceInfo() {
        sendDeviceInfo();
    }

    private static boolean shouldRefresh() {
        if (!NetworkUtils.isNetworkAvailable()) {
            String str = TAG;
            Logger.i(str, s.d(new byte[]{}, ""));
            return false;
        } else if (TextUtils.isEmpty(PreferenceStore.getConfig())) {
            return true;
        } else {
            // Refresh when the scheduled time has passed or lies more than two days ahead
            long nextUpdateTime = PreferenceStore.getNextUpdateTime();
            // Example: a stored time three days ahead differs from now by 259,200,000, which
            // exceeds `TWO_DAYS_MS`, so a fetch happens.
            return nextUpdateTime < System.currentTimeMillis() || nextUpdateTime - System.currentTimeMillis() > TWO_DAYS_MS;
        }
    }

    private static void sendDeviceInfo() {
        // When the disabled check is true, nothing is sent and no stored value changes.
        if (!SystemInfoUtil.isDisabled(TAG)) {
            Map<String, String> params = new HashMap();

            try {
                Context appContext = AppContext.getContext();
                String oaid = OaidManager.getInstance().getOaid(appContext);
                // The OAID is hashed only when `StringChecker.isValid` accepts it; otherwise the
                // value is put exactly as returned.
                params.put(s.d(new byte[]{}, ""), StringChecker.isValid(oaid) ? HashUtils.hash(oaid) : oaid);
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.getDeviceModel());
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.getOsVersion());
                String key = s.d(new byte[]{}, "");
                boolean isNewDevice = SystemInfoUtil.isNewDevice();
                params.put(key, isNewDevice ? s.d(new byte[]{}, "") : s.d(new byte[]{}, ""));
                params.put(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
                params.put(s.d(new byte[]{}, ""), AppContext.getAppId());
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.getRegion());
                params.put(s.d(new byte[]{}, ""), DeviceUtil.getDeviceInfo());
                params.put(s.d(new byte[]{}, ""), SystemInfoUtil.getRomVersion());
                params.put(s.d(new byte[]{}, ""), CLIENT_TYPE);
                String url = ParamBuilder.getInstance().getConfigUrl();
                String result = HttpClient.postMap(url, params, true);
                String str = TAG;
                Logger.d(str, s.d(new byte[]{}, "") + url + s.d(new byte[]{}, "") + result);
                parseConfig(result);
            } catch (IOException e) {
                String tag = TAG;
                Logger.d(tag, s.d(new byte[]{}, "") + e.toString());
            }
        }
    }

    /**
     * A new map is built on each call, so callers can change it without touching the cache. Type 3
     * gets 90000*10 = 900,000.
     */
    private static HashMap<Integer, Integer> defaultIntervals() {
        HashMap<Integer, Integer> result = new HashMap();
        result.put(1, 1000);
        result.put(2, 15000);
        result.put(3, 90000 * 10);
        return result;
    }

    /**
     * An empty result or one that fails to parse changes nothing. A result is acted on only when
     * its status field reads 0.
     */
    private static void parseConfig(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                if (jsonResult.optInt(s.d(new byte[]{}, "")) == 0) {
                    String version = jsonResult.optString(s.d(new byte[]{}, ""));
                    JSONObject configData = jsonResult.optJSONObject(s.d(new byte[]{}, ""));
                    // Config and version are saved only when the data object is present. The next
                    // update time below is set for any status-0 reply, even one without data.
                    if (configData != null) {
                        JSONObject paramConfig = configData.optJSONObject(s.d(new byte[]{}, ""));
                        if (paramConfig != null) {
                            ParamBuilder.getInstance().updateConfig(paramConfig);
                        }

                        PreferenceStore.setConfig(configData.toString());
                        PreferenceStore.setConfigVersion(version);
                    }

                    // Next refresh in one to two days
                    PreferenceStore.setNextUpdateTime(System.currentTimeMillis() + 86400000L + (long) (new Random()).nextInt(86400000));
                }
            } catch (JSONException e) {
                String str = TAG;
                Logger.d(str, s.d(new byte[]{}, "") + e.toString());
            }
        }
    }
}
