package com.xiaomi.onetrack.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request parameters the server hands down with its config, and the address config requests go
 * to. The SDK's own server address was one of the strings it hid (see ijiami_1011.s.s.s); none is set
 * here, so the address is empty and HttpClient drops every request before it connects anywhere.
 */
public class ParamBuilder {
    private static final ParamBuilder INSTANCE = new ParamBuilder();

    private final JSONObject params = new JSONObject();
    private volatile String configUrl = "";

    private ParamBuilder() {
    }

    public static ParamBuilder getInstance() {
        return INSTANCE;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    /**
     * Merges the parameters of a config answer into the ones held.
     */
    public synchronized void updateConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                params.put(key, config.opt(key));
            } catch (JSONException e) {
                Logger.w(ParamBuilder.class.getSimpleName(), e.toString());
            }
        }
    }
}
