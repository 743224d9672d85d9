/*
 * Checks each entry of a JSON array in the given config and schedules a delayed handler message
 * for every named item whose remote version is newer than the locally stored one. For each item it
 * compares the version with `ConfigStore`, asks `ConfigManager.isRequestAllowed`, and checks
 * `ConfigManager`'s shared cached-items map. It then posts a message with `what` 0 and the item
 * name to `ConfigManager`'s handler. The shared map is what stops the same item from being
 * scheduled twice.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigItemRunnable implements Runnable {
    public final JSONObject config;
    public final ConfigManager state;

    public ConfigItemRunnable(ConfigManager state, JSONObject config) {
        this.state = state;
        this.config = config;
    }

    @Override
    public void run() {
        Logger.d(s.d(new byte[]{}, ""), s.d(new byte[]{}, ""));
        JSONArray arrayList = config.optJSONArray(s.d(new byte[]{}, ""));
        String configItem;
        int currentConfigItem;
        boolean isFileExist, cachedContainsItem, shouldStart;
        if (arrayList != null) {
            for (int i = 0; i < arrayList.length(); i++) {
                JSONObject itemConfig = arrayList.optJSONObject(i);
                // A null array entry gives an empty name, so the emptiness check below skips it.
                configItem = itemConfig == null ? "" : itemConfig.optString(s.d(new byte[]{}, ""));
                Logger.d(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + configItem);
                if (!TextUtils.isEmpty(configItem)) {
                    // `optInt` yields 0 for an absent version, and the `configVersion > 0` test
                    // below then rejects the item.
                    int configVersion = itemConfig == null ? 0 : itemConfig.optInt(s.d(new byte[]{}, ""));
                    currentConfigItem = ConfigStore.getInstance().getIntValue(configItem);
                    isFileExist = ConfigManager.isRequestAllowed(configItem);

                    // An absent key and a stored `false` both count as not cached, so only an
                    // explicit `true` blocks scheduling.
                    if (!ConfigManager.getCachedItems().containsKey(configItem) || !ConfigManager.getCachedItems().get(configItem)) {
                        cachedContainsItem = false;
                    } else {
                        cachedContainsItem = true;
                    }

                    Logger.d(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + currentConfigItem + s.d(new byte[]{}, "") + configVersion + s.d(new byte[]{}, "") + isFileExist + s.d(new byte[]{}, "") + cachedContainsItem);
                    // Example: stored 3, remote 5, request allowed, not cached gives start. Remote
                    // 3, remote 0, or an item already flagged `true` gives skip.
                    if (configVersion > 0 && configVersion > currentConfigItem && isFileExist && !cachedContainsItem) {
                        shouldStart = true;
                    } else {
                        shouldStart = false;
                    }

                    if (shouldStart) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = configItem;
                        // Random delay of up to 30 minutes
                        long delay = (long) (Math.random() * 1.8E06);
                        Logger.d(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + delay + s.d(new byte[]{}, ""));
                        ConfigManager.getHandler().sendMessageDelayed(msg, delay);
                        // The item is flagged only after its message is posted, so a later run
                        // skips it while that flag stays `true`.
                        ConfigManager.getCachedItems().put(configItem, true);
                    }
                }
            }
        }
    }
}
