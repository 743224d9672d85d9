// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds SQL text. Values never go into the text: conditions write a "?" and add the value with appendArg, and
 * getArgs returns them in order for the query to bind.
 */
public class QueryBuilder {
    private final StringBuilder query = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static String quote(String columnName) {
        return "`" + columnName.replace(".", "`.`") + "`";
    }

    /** Quotes a name with backticks unless it is quoted already, so "id" and "`id`" both give "`id`". */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return quote(name);
        }
        return name;
    }

    public QueryBuilder append(Object object) {
        query.append(object);
        return this;
    }

    /** Writes a bind placeholder for the value; booleans bind as 1/0 and dates as epoch ms, as they are stored. */
    public QueryBuilder appendArg(Object value) {
        query.append('?');
        if (value instanceof Boolean) {
            args.add(((Boolean) value) ? "1" : "0");
        } else if (value instanceof java.util.Date) {
            args.add(String.valueOf(((java.util.Date) value).getTime()));
        } else {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
