package com.xiaomi.onetrack.config;

/**
 * Refreshes the upload interval config in the background when it is due.
 */
public class ConfigFetchTask implements Runnable {

    public ConfigFetchTask() {
    }

    @Override
    public void run() {
        ConfigManager2.refreshIfNeeded();
    }
}
