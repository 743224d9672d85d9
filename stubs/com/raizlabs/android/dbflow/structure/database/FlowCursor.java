// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A cursor whose getters read a column by name and give a default when it is NULL or absent. */
public class FlowCursor extends CursorWrapper {

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int present(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public long getLongOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getLong(index) : 0L;
    }

    public int getIntOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getInt(index) : 0;
    }

    public boolean getBooleanOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 && getInt(index) == 1;
    }

    public String getStringOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getString(index) : null;
    }

    public Double getDoubleOrDefault(String columnName, Double defValue) {
        int index = present(columnName);
        return index != -1 ? Double.valueOf(getDouble(index)) : defValue;
    }

    /** Reads a column into a value of the given Java type, or null when it is NULL or absent. */
    public Object getValueOrNull(String columnName, Class<?> type) {
        int index = present(columnName);
        if (index == -1) {
            return null;
        }
        if (type == boolean.class || type == Boolean.class) {
            return getInt(index) == 1;
        } else if (type == int.class || type == Integer.class) {
            return getInt(index);
        } else if (type == long.class || type == Long.class) {
            return getLong(index);
        } else if (type == short.class || type == Short.class) {
            return getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) getInt(index);
        } else if (type == float.class || type == Float.class) {
            return getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return getDouble(index);
        } else if (type == java.util.Date.class) {
            return new java.util.Date(getLong(index));
        } else if (type == byte[].class) {
            return getBlob(index);
        }
        return getString(index);
    }
}
