/*
 * Persists a batch of config entries off the caller's thread: ConfigStore.saveAsync queues it on
 * the TaskExecutor, and run hands the list back to the store's transactional save.
 */
package com.xiaomi.onetrack.config;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;

public class ConfigSaveTask implements Runnable {
    public final ConfigStore owner;
    public final ArrayList configList;

    public ConfigSaveTask(ConfigStore configStore, ArrayList configList) {
        this.owner = configStore;
        this.configList = configList;
    }

    @Override
    public void run() {
        // The list is turned into text only when debug logging is on.
        if (Logger.DEBUG) {
            Logger.d(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + configList);
        }
        ConfigStore.persistConfigs(owner, configList);
    }
}
