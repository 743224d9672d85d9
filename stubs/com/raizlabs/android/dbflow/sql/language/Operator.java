// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** One comparison of a column with a value, bound as a parameter. */
public class Operator<T> implements SQLOperator {
    private final String columnName;
    private final String operation;
    private final T value;

    Operator(String columnName, String operation, T value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    public static <T> Operator<T> op(String quotedColumnName, String operation, T value) {
        return new Operator<>(quotedColumnName, operation, value);
    }

    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder) {
        queryBuilder.append(columnName);
        if (value == null) {
            // "= NULL" never matches in SQL.
            queryBuilder.append("=".equals(operation) ? " IS NULL" : " IS NOT NULL");
        } else {
            queryBuilder.append(operation).appendArg(value);
        }
    }
}
