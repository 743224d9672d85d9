// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A query with its WHERE, ORDER BY and LIMIT parts; values are bound as parameters. */
public class Where<T> {
    /**
     * Builds the statement from the From head, the table name, a WHERE of the AND/OR conditions,
     * ORDER BY and LIMIT, then runs it on the table's database. Condition values go in as "?"
     * parameters bound at run time, whereas DBFlow writes escaped values into the SQL text.
     */
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.nonGroupingClause();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        this.limit = count;
        return this;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(from.table);
    }

    /** Writes the statement; the condition values go to the builder's args. */
    QueryBuilder build() {
        // Asking for the adapter creates the table if it is missing (CREATE TABLE IF NOT EXISTS),
        // unlike DBFlow, which creates its tables when the database file is first created.
        QueryBuilder builder = new QueryBuilder().append(from.head).append(" FROM ").append(adapter().getTableName());
        if (!conditions.isEmpty()) {
            builder.append(" WHERE ");
            conditions.appendConditionToQuery(builder);
        }
        if (!orderBy.isEmpty()) {
            builder.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        if (limit >= 0) {
            builder.append(" LIMIT ").append(limit);
        }
        return builder;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = adapter();
        QueryBuilder builder = build();
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = FlowManager.getWritableDatabaseForTable(from.table)
                .rawQuery(builder.getQuery(), builder.getArgs())) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    /** The first row, or null when none matches. */
    public T querySingle() {
        if (limit < 0) {
            limit = 1;
        }
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public long count(DatabaseWrapper wrapper) {
        QueryBuilder builder = build();
        try (FlowCursor cursor = wrapper.rawQuery(builder.getQuery(), builder.getArgs())) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    /** Runs a DELETE (or other changing statement) and returns the number of rows changed. */
    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        QueryBuilder builder = build();
        DatabaseStatement statement = wrapper.compileStatement(builder.getQuery());
        try {
            String[] args = builder.getArgs();
            for (int i = 0; i < args.length; i++) {
                statement.bindStringOrNull(i + 1, args[i]);
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
