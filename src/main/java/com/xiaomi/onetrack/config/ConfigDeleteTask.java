/*
 * Deletes the stored config rows for one appId on a worker thread, using the owning store's
 * database helper. ConfigStore.deleteConfig wraps it in a FutureTask and blocks until run returns;
 * any exception is printed, not rethrown.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import ijiami_1011.s.s.s;

public class ConfigDeleteTask implements Runnable {
    public final ConfigStore owner;
    public final String appId;

    public ConfigDeleteTask(ConfigStore owner, String appId) {
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase db = ConfigStore.getDbHelper(owner).getWritableDatabase();
            String where = s.d(new byte[]{}, "");

            // The one-element argument array has to match the placeholders in the where clause, or
            // delete throws and the error is only printed.
            db.delete(s.d(new byte[]{}, ""), where, new String[]{appId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
