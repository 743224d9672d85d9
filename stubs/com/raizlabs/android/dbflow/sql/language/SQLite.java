// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Entry point of the query wrappers: SQLite.select().from(X.class).where(...).queryList() and the like. */
public class SQLite {

    private SQLite() {
    }

    /** SELECT of the given columns, or of all columns when none are given. */
    public static Select select(IProperty... properties) {
        if (properties.length == 0) {
            return new Select("SELECT *");
        }
        StringBuilder columns = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            columns.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new Select(columns.toString());
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
