/*
 * Opens a SQLite database at schema version 1 and runs `CREATE_TABLE_SQL` in `onCreate`, which
 * Android calls only when the database file is first created. `onUpgrade` does nothing, so raising
 * the version leaves existing tables unchanged.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ijiami_1011.s.s.s;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = s.d(new byte[]{}, "");
    public static final String SQL_PART_1 = s.d(new byte[]{}, "");
    public static final String SQL_PART_2 = s.d(new byte[]{}, "");
    public static final String SQL_PART_3 = s.d(new byte[]{}, "");
    public static final String SQL_PART_4 = s.d(new byte[]{}, "");
    public static final String SQL_PART_5 = s.d(new byte[]{}, "");
    public static final String SQL_PART_6 = s.d(new byte[]{}, "");
    public static final String SQL_PART_7 = s.d(new byte[]{}, "");
    public static final String CREATE_TABLE_SQL = s.d(new byte[]{}, "");

    public DatabaseHelper(Context context) {
        // The version is passed as the literal 1 rather than `DATABASE_VERSION`, so the two must
        // be changed together.
        super(context, s.d(new byte[]{}, ""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        Log.d(TAG, s.d(new byte[]{}, ""));
    }

    /**
     * Empty: a higher version passed to super would bump the stored version without altering any
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
