package com.xiaomi.onetrack.config;

/**
 * Requests one config item in the background when it is missing, expired or stale.
 */
public class ConfigTask implements Runnable {
    public final ConfigManager owner;
    public final String key;

    public ConfigTask(ConfigManager owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.requestIfNeeded(key);
    }
}
