/*
 * Runnable that deletes events older than midnight seven days ago. It holds the lock of the helper
 * returned by EventStore.getHelper and computes that cutoff. It runs a query with the cutoff as
 * its bind argument and deletes with the same selection only if the query returned a row. Counts
 * are logged, and any exception is logged and swallowed.
 */
package com.xiaomi.onetrack.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.Calendar;

/**
 * 以7天前零点为界清理事件
 */
public class ExpiredEventCleaner implements Runnable {

    /**
     * Supplies both the database helper used as the lock and the total row count logged in debug
     * mode.
     */
    public final EventStore dbHelper;

    public ExpiredEventCleaner(EventStore dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        // Returning here when there is no helper also keeps the synchronized block below from
        // locking on null, which would throw a NullPointerException.
        if(EventStore.getHelper(dbHelper) == null) {
            return;
        }
        synchronized (EventStore.getHelper(this.dbHelper)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventStore.getHelper(
                        this.dbHelper).getWritableDatabase();

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System
                        .currentTimeMillis());
                // Calendar is lenient by default, so subtracting past the start of the year rolls
                // back into the previous year; for example, day 3 becomes day -4.
                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 7);
                // Zeroing hour, minute and second moves the cutoff to the start of that day.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                long sevenDayAgo = cal.getTimeInMillis();

                String selection = s.d(new byte[]{}, "");
                String[] selectionArgs = {Long.toString(sevenDayAgo)};
                String rawTable = s.d(new byte[]{}, "");
                String[] columns = {s.d(
                        new byte[]{}, "")};
                String orderBy = s.d(new byte[]{}, "");
                cursor = db.query(rawTable, columns, selection, selectionArgs, null, null, orderBy);
                // The delete reuses the query's selection and argument, so it removes only rows in
                // the same cutoff range; the count it returns is logged.
                if (cursor.getCount() != 0) {
                    int deleteCount = db.delete(s.d(new byte[]{}, ""), selection, selectionArgs);
                    Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + deleteCount);
                }
                if (Logger.debugEnabled) {
                    Logger.debug(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + this.dbHelper.count());
                }
            } catch (Exception e) {
                Logger.warn(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + e);
            } finally {
                // Runs even when the query or delete throws, so the cursor never stays open.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
