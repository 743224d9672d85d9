/*
 * Builds an EventData straight from raw strings: it sets name, category, package and creation
 * time, parses data as JSON for extras, then looks up the type in ConfigStore with 1 as the
 * fallback.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.config.ConfigStore;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import org.json.JSONObject;

public class UploadEvent extends com.xiaomi.onetrack.app.EventData {
    private static final String TAG = s.d(new byte[]{}, "");

    public UploadEvent(String eventName, String packageName, String category, String data) {
        try {
            setEventName(eventName);
            setCategory(category);
            setPackageName(packageName);
            setCreateTime(System.currentTimeMillis());

            // If data is null or not valid JSON this throws, the error is logged, and extras stays
            // null and type stays 0, so isValid returns false.
            setExtras(new JSONObject(data));
            setType(ConfigStore.getInstance()
                    .getIntOr(eventName, category, s.d(new byte[]{}, ""), 1));
        } catch (Exception e) {
            String err = s.d(new byte[]{}, "") + e.toString();
            Logger.log(s.d(new byte[]{}, ""), err);
        }
    }
}
