package com.xiaomi.onetrack.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a config item the server announced in a newer version (see ConfigItemRunnable), once its random
 * delay has passed, and lets the item be announced again.
 */
public class HandleTask implements Runnable {
    public final ConfigManager.ConfigHandler handler;
    public final String key;

    public HandleTask(ConfigManager.ConfigHandler handler, String key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void run() {
        List<String> keys = new ArrayList<>();
        keys.add(key);
        ConfigManager.sendRequest(keys);
        ConfigManager.getCachedItems().remove(key);
    }
}
