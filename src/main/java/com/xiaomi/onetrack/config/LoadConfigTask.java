package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Reads one config item back from the table ConfigStore saves it to.
 */
public class LoadConfigTask implements Callable<ConfigEntry> {
    // ConfigStore writes the table with hidden names (see ijiami_1011.s.s.s); they are not known, so the
    // same unknown names stand here as the stand-in reads them: empty. Until they are known the query
    // fails and the item reads as missing.
    private static final String TABLE = "";
    private static final String COLUMN_NAME = "";
    private static final String COLUMN_TIME = "";
    private static final String COLUMN_JSON = "";
    private static final String COLUMN_VALUE = "";

    public final ConfigStore owner;
    public final String appId;

    public LoadConfigTask(ConfigStore owner, String appId) {
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public ConfigEntry call() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ConfigStore.getDbHelper(owner).getReadableDatabase();
            cursor = db.query(TABLE, null, COLUMN_NAME + "=?", new String[]{appId}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            ConfigEntry entry = new ConfigEntry();
            entry.name = appId;
            entry.value = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE));
            entry.expireTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME));
            String json = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_JSON));
            if (!TextUtils.isEmpty(json)) {
                entry.json = new JSONObject(json);
                entry.rate = ConfigStore.parseRate(entry.json);
            } else {
                entry.rate = ConfigStore.parseRate(new JSONObject());
            }
            return entry;
        } catch (Exception e) {
            Logger.w(LoadConfigTask.class.getSimpleName(), e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
