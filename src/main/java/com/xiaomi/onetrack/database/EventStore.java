/*
 * Stores analytics event records in a one-table SQLite database and returns them in batches when
 * they are due for upload. Callers get the shared instance through getInstance or init, which also
 * posts an ExpiredEventCleaner to run one second after construction. Records go in through insert,
 * which calls doInsert. loadEvents later scans the rows in ORDER_BY order and keeps only those
 * that isDue accepts, at most BATCH_LIMIT per batch. Handled rows are removed by id through
 * deleteByIds or removeBatch. doInsert, loadEvents, trimOldest, deleteByIds and removeBatch all
 * lock on dbHelper, so these reads and writes never overlap.
 */
package com.xiaomi.onetrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.app.EventData;
import com.xiaomi.onetrack.config.IntervalCalculator;
import com.xiaomi.onetrack.event.model.EventRecord;
import com.xiaomi.onetrack.event.schedule.EventBatch;
import com.xiaomi.onetrack.database.thread.BackgroundHandler;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;

public class EventStore {

    private static final String TAG = s.d(new byte[]{}, "");
    /**
     * 数据库单例
     */
    private static EventStore mInstance;
    private static final int MAX_DB_SIZE = 200 * 1024;

    /**
     * Upper bound on how many records one loadEvents call returns.
     */
    private static final int BATCH_LIMIT = 100;
    /**
     * Shared open helper, and also the monitor that the database methods synchronize on.
     */
    private final DatabaseHelper dbHelper;

    private EventStore() {
        Context context = AppContext.getContext();
        this.dbHelper = new DatabaseHelper(context);
        // The cleaner is queued here, so every new instance schedules one background cleanup pass.
        scheduleInit();
    }

    private static final String ORDER_BY = s.d(new byte[]{}, "");


    /**
     * Static entry point that delegates to the private doInsert on the given store.
     */
    public static long insert(EventStore store, EventRecord event) {
        return store.doInsert(event);
    }

    /**
     * Passing a null where clause deletes every row, so this empties the table. It is reached only
     * when a row is too large to read.
     */
    private void clearEvents() {
        try {
            this.dbHelper.getWritableDatabase().delete(s.d(new byte[]{}, ""), null, null);
            Logger.i(TAG, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query fails. Otherwise the batch holds up to BATCH_LIMIT due records,
     * and its completeness flag tells the caller whether the scan reached the end of the table.
     */
    public EventBatch loadEvents() {
        EventBatch batch = null;
        Cursor cursor = null;


        // The lock keeps inserts and deletes out while the cursor is open.
        synchronized (dbHelper) {
            try {
                cursor = dbHelper.getReadableDatabase().query(s.d(new byte[]{}, ""), null, null,
                        null, null, null, ORDER_BY);

                int colId = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                cursor.getColumnIndex(s.d(new byte[]{}, ""));
                cursor.getColumnIndex(s.d(new byte[]{}, ""));
                cursor.getColumnIndex(s.d(new byte[]{}, ""));
                int colTimeStamp = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                int colCategory = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                int colLVL = cursor.getColumnIndex(s.d(new byte[]{}, ""));
                // Stays true when no rows are due, so an empty batch reports itself as complete.
                boolean compelete = true;

                ArrayList<EventRecord> items = new ArrayList<>();
                long now = System.currentTimeMillis();
                // Rows that are not yet due are skipped without ending the scan, so later due rows
                // can still fill the batch.
                while (cursor.moveToNext()) {
                    int lvl = cursor.getInt(colLVL);
                    long timeStamp = cursor.getLong(colTimeStamp);
                    if (isDue(now, timeStamp, lvl)) {
                        int id = cursor.getInt(colId);
                        String category = cursor.getString(colCategory);
                        EventRecord record = new EventRecord();
                        record.setCategory(category);
                        record.setId(id);
                        record.setTimestamp(timeStamp);
                        record.setLevel(lvl);
                        items.add(record);
                        // 到limit就结束了
                        if (items.size() >= BATCH_LIMIT) {
                            break;
                        }
                    }
                }
                if (items.size() > 0) {
                    Logger.i(TAG, s.d(new byte[]{86, 86, 70, 23, 81, 5, 70, 94, 91, 13, 81, 21, 94, 65, 18, 68, 89, 27, 3, 19, 14}, "") + items.size());
                    // This is true only if the loop ran off the end of the cursor. Stopping at
                    // BATCH_LIMIT leaves the cursor on a row, so the result is false.
                    compelete = cursor.isAfterLast();
                    if (compelete) {
                        Logger.i(TAG, s.d(new byte[]{}, ""));
                    }
                }
                batch = new EventBatch(items.size(), items, compelete);
            } catch (SQLiteBlobTooBigException se) {
                Logger.w(TAG, s.d(new byte[]{}, ""), se);
                clearEvents();
            } catch (Exception e) {
                Logger.e(TAG, "", e);

            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            // Null here means a failure, not an empty table; an empty table yields a batch of size
            // zero.
            return batch;
        }
    }

    private static final int RETENTION_DAYS = 7;

    private static final int MAX_AGE_SECONDS = 5 * 60;
    /**
     * Levels at or above this value are never due in isDue, and trimOldest passes it as its
     * selection argument.
     */
    private static final int MAX_LEVEL = 4;

    public void scheduleInit() {
        // Delay in milliseconds before the cleaner runs on the background handler.
        long delay = 1000;
        ExpiredEventCleaner command = new ExpiredEventCleaner(this);
        BackgroundHandler.postDelayed(command, delay);
    }

    public void trimOldest() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String selection = s.d(new byte[]{}, "");
                // The level bound travels as a bound argument, the string "4", rather than being
                // spliced into the SQL.
                String[] selectionArgs = new String[]{Long.toString(MAX_LEVEL)};

                cursor = db.query(s.d(new byte[]{}, ""), new String[]{s.d(new byte[]{}, "")}, selection, selectionArgs, null, null, ORDER_BY);
                // 删除过期的
                int rows = 0;
                // The delete runs only when the query found a matching row, which avoids a write
                // when there is nothing to remove.
                if (cursor.getCount() != 0) {
                    rows = db.delete(s.d(new byte[]{}, ""), selection, selectionArgs);
                    Logger.i(TAG, s.d(new byte[]{}, "") + rows);
                }
                if (Logger.debugMode) {
                    Logger.i(TAG, s.d(new byte[]{}, "") + count());
                }
            } catch (Exception e) {
                // Failures are logged at debug level only, and the method returns normally.
                Logger.d(TAG, s.d(new byte[]{}, "") + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }



    /**
     * Returns 0 both for an empty table and when the query throws, so callers cannot tell the two
     * apart.
     */
    public long count() {
        try {
            long count = DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), s.d(new byte[]{}, ""));
            return count;
        } catch (Exception e) {
            String msg = s.d(new byte[]{}, "") + e.getMessage();
            Logger.w(TAG, msg);
        }
        return 0;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = s.d(new byte[]{}, "");

        /**
         * onUpgrade does nothing, so raising this version would not change the existing schema.
         */
        private static final int DB_VERSION = 1;

        public final static String COLUMN_1 = s.d(new byte[]{}, "");
        public final static String COLUMN_2 = s.d(new byte[]{}, "");
        public final static String COLUMN_3 = s.d(new byte[]{}, "");
        public final static String COLUMN_4 = s.d(new byte[]{}, "");
        public final static String COLUMN_5 = s.d(new byte[]{}, "");
        public final static String COLUMN_6 = s.d(new byte[]{}, "");
        public final static String COLUMN_7 = s.d(new byte[]{}, "");
        public final static String COLUMN_8 = s.d(new byte[]{}, "");

        private static final String CREATE_TABLE_SQL = s.d(new byte[]{}, "");

        public DatabaseHelper(Context context) {
            super(context, s.d(new byte[]{}, ""), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Exposes the helper, and with it the lock object, to code outside the instance.
     */
    public static DatabaseHelper getHelper(EventStore store) {
        return store.dbHelper;
    }


    public static EventStore getInstance() {
        // Creates the instance lazily using the application context from AppContext.
        if (mInstance == null) {
            init(AppContext.getContext());
        }
        return mInstance;
    }

    public static void init(Context context) {
        // Double-checked: the class lock is taken only while no instance exists yet.
        if (mInstance == null) {
            synchronized (EventStore.class) {
                if (mInstance == null) {
                    mInstance = new EventStore();
                }
            }
        }

    }

    /**
     * Hands the event to an UploadTask on the background handler. Any Throwable from posting is
     * logged and swallowed, so the caller never sees it.
     */
    public void submit(EventData event) {
        try {
            BackgroundHandler.post(new UploadTask(this, event));
        } catch (Throwable e) {
            String msg = s.d(new byte[]{}, "") + e.getMessage();
            Logger.i(TAG, msg);
        }
    }

    private long doInsert(EventRecord event) {
        synchronized (dbHelper) {
            try {
                // Invalid events are logged with their name and not stored, and the method falls
                // through to return -1.
                if (event.isValid()) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(s.d(new byte[]{}, ""), event.getAppId());
                    values.put(s.d(new byte[]{}, ""), event.getSessionId());
                    values.put(s.d(new byte[]{}, ""), event.getEventName());
                    values.put(s.d(new byte[]{}, ""), event.getTimestamp());
                    values.put(s.d(new byte[]{}, ""), event.getCategory());

                    // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value
                    // is passed straight back to the caller.
                    long id = db.insert(s.d(new byte[]{}, ""), null, values);

                    Logger.i(TAG, s.d(new byte[]{}, "") + id);
                    if (Logger.debugMode) Logger.i(TAG, s.d(new byte[]{}, "") + count());
                    return id;
                } else {
                    Logger.e(TAG, s.d(new byte[]{}, "") + event.getEventName());
                }
            } catch (Throwable e) {
                Logger.i(TAG, s.d(new byte[]{}, "") + e.getMessage());
            }
            // Reached for invalid events and for any Throwable; -1 means nothing was stored.
            return -1;
        }
    }

    public int deleteByIds(ArrayList<Integer> eventIds) {
        synchronized (dbHelper) {
            // A null or empty list returns 0 without touching the database.
            if (eventIds == null || eventIds.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Estimates the initial buffer size from the digit count of the first id plus one
                // separator. For ids [12, 345, 6]: 2 + 1 = 3, then 3 * 3 + 16 = 25 characters. The
                // StringBuilder still grows if later ids are longer.
                int exceptedInitSize = Long.toString(eventIds.get(0).intValue()).length() + 1;
                int expectedSize = exceptedInitSize * eventIds.size() + 16;
                StringBuilder buf = new StringBuilder(expectedSize);
                // The first id is written without a leading separator, and each later id is
                // prefixed by one, which gives a single where clause covering all the ids.
                buf.append(s.d(new byte[]{}, "")).append(s.d(new byte[]{}, "")).append(eventIds.get(0));
                for (int i = 1, size = eventIds.size(); i < size; i++) {
                    buf.append(s.d(new byte[]{}, "")).append(eventIds.get(i));
                }
                buf.append(s.d(new byte[]{}, ""));
                // A single delete statement removes every listed id, and the number of deleted
                // rows is returned.
                int rows = db.delete(s.d(new byte[]{}, ""), buf.toString(), null);
                Logger.i(TAG, s.d(new byte[]{}, "") + rows);
                if (Logger.debugMode) {
                    Logger.i(TAG, s.d(new byte[]{}, "") + count());
                }
                return rows;
            } catch (Exception e) {
                Logger.w(TAG, s.d(new byte[]{}, "") + e);
                return 0;

            }

        }
    }

    public void removeBatch(ArrayList<Integer> eventIds) {
        synchronized (dbHelper) {
            try {
                // The return exits early for a null or empty list, so no transaction is opened.
                if (eventIds == null || eventIds.size() <= 0) {
                    return;
                }
                SQLiteDatabase database = null;
                try {
                    database = dbHelper.getWritableDatabase();
                    database.beginTransaction();
                    // Runs one formatted statement per id: four fixed strings plus the id fill the
                    // format pattern.
                    for (int id : eventIds) {
                        String sql = s.d(new byte[]{}, "");
                        database.execSQL(String.format(sql,
                                s.d(new byte[]{}, ""),
                                s.d(new byte[]{}, ""),
                                s.d(new byte[]{}, ""),
                                s.d(new byte[]{}, ""),
                                Integer.valueOf(id)));
                    }
                    // This is marked only after every statement succeeds. An exception skips it,
                    // so endTransaction rolls back the whole batch.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.w(TAG, s.d(new byte[]{}, "") + e.getMessage());
                } finally {
                    if (database != null) {
                        try {
                            database.endTransaction();
                            // The database is closed after each call, so the next
                            // getWritableDatabase call on the helper has to open it again.
                            database.close();
                        } catch (Exception e) {
                            Logger.w(TAG, s.d(new byte[]{}, "") + e.getMessage());
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.i(TAG, s.d(new byte[]{}, "") + e.getMessage());
            }

        }
    }

    /**
     * Level 0 or below is always due. Levels 1 to MAX_LEVEL - 1 are due once the gap from now is
     * at least IntervalCalculator.interval(lvl - 1). Level MAX_LEVEL and above is never due.
     */
    public boolean isDue(long now, long timeStamp, int lvl) {
        boolean due = true;
        if (lvl <= 0) {
            return true;
        }
        if (lvl < MAX_LEVEL) {
            int deadline = IntervalCalculator.interval(lvl - 1);
            // Math.abs counts a timestamp in the future by its distance too. For example, if
            // interval(1) were 60000 ms, a level 2 record 30000 ms old would stay pending, and one
            // 90000 ms old would be due.
            if (Math.abs(now - timeStamp) < deadline) {
                due = false;
            }
        }else {
            due = false;
        }
        return due;
    }

}
