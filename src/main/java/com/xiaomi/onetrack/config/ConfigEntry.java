package com.xiaomi.onetrack.config;

import org.json.JSONObject;

/**
 * One config item: its name, value and the item JSON as the server sent it, when it expires, and the
 * priority and rate read from it.
 */
public class ConfigEntry {
    public String name;
    public String value;
    public JSONObject json;
    public long expireTime;
    public int priority;
    public int rate;

    public ConfigEntry() {
    }
}
