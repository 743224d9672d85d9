// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
// Not a DBFlow class: it stands in for the X_Table adapters DBFlow's annotation processor would generate, for
// the models that have no hand-written X_Table. It reads the model's @Table, @Column and @PrimaryKey fields.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter built from the model's annotated fields. Column order: the autoincrement column (if any) first, then the
 * other columns in declaration order (superclass fields first). Booleans and dates are stored as INTEGER.
 */
public class ReflectionModelAdapter<T> extends ModelAdapter<T> {
    private final Class<T> modelClass;
    private final String tableName;
    /** Every column, the autoincrement one first. */
    private final List<Field> columns = new ArrayList<>();
    private final List<String> columnNames = new ArrayList<>();
    private final List<Field> primaryKeys = new ArrayList<>();
    private final List<Property> properties = new ArrayList<>();
    private Field autoIncrement;

    public ReflectionModelAdapter(DatabaseDefinition databaseDefinition, Class<T> modelClass) {
        super(databaseDefinition);
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        this.tableName = QueryBuilder.quote(table.name().isEmpty() ? modelClass.getSimpleName() : table.name());
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                if (Modifier.isStatic(field.getModifiers()) || (column == null && primaryKey == null)) {
                    continue;
                }
                sqlType(field.getType());
                // Reflection lets a private field be a column here, while DBFlow's annotation
                // processor needs a getter and setter for a private column field.
                field.setAccessible(true);
                String name = column != null && !column.name().isEmpty() ? column.name() : field.getName();
                int index = columns.size();
                if (primaryKey != null) {
                    primaryKeys.add(field);
                    if (primaryKey.autoincrement()) {
                        autoIncrement = field;
                        index = 0;
                    }
                }
                columns.add(index, field);
                columnNames.add(index, name);
                properties.add(index, new Property<>(modelClass, name));
            }
        }
        if (primaryKeys.isEmpty()) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @PrimaryKey field");
        }
    }

    /**
     * Any field type not listed below makes the constructor throw, enums included, whereas
     * DBFlow's generated adapters store an enum by its name and read UUID, BigDecimal and Calendar
     * fields through built-in type converters.
     */
    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class || type == Date.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        }
        return null;
    }

    private Object get(Field field, T model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(Field field, T model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private String name(Field field) {
        return columnNames.get(columns.indexOf(field));
    }

    @Override
    public Class<T> getModelClass() {
        return modelClass;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public Property getProperty(String columnName) {
        String quoted = QueryBuilder.quoteIfNeeded(columnName);
        for (Property property : properties) {
            if (property.getQuery().equals(quoted)) {
                return property;
            }
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public IProperty[] getAllColumnProperties() {
        return properties.toArray(new IProperty[0]);
    }

    @Override
    public void updateAutoIncrement(T model, Number id) {
        if (autoIncrement == null) {
            return;
        }
        Class<?> type = autoIncrement.getType();
        set(autoIncrement, model, type == int.class || type == Integer.class ? (Object) id.intValue() : (Object) id.longValue());
    }

    @Override
    public Number getAutoIncrementingId(T model) {
        if (autoIncrement == null) {
            return super.getAutoIncrementingId(model);
        }
        return (Number) get(autoIncrement, model);
    }

    @Override
    public String getAutoIncrementingColumnName() {
        if (autoIncrement == null) {
            return super.getAutoIncrementingColumnName();
        }
        return name(autoIncrement);
    }

    /** Binds the non-autoincrement columns to slots start+1, start+2 and so on. */
    @Override
    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        int slot = 1 + start;
        for (Field field : columns) {
            if (field != autoIncrement) {
                statement.bindObject(slot++, get(field, model));
            }
        }
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    @Override
    public void bindToInsertValues(ContentValues values, T model) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i) != autoIncrement) {
                put(values, QueryBuilder.quote(columnNames.get(i)), get(columns.get(i), model));
            }
        }
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, T model) {
        if (autoIncrement != null) {
            put(contentValues, QueryBuilder.quote(name(autoIncrement)), get(autoIncrement, model));
        }
        bindToInsertValues(contentValues, model);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, T model) {
        if (autoIncrement != null) {
            statement.bindObject(1, get(autoIncrement, model));
            bindToInsertStatement(statement, model, 1);
        } else {
            bindToInsertStatement(statement, model, 0);
        }
    }

    /** Every column in order, then the primary key values of the WHERE clause. */
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, T model) {
        int slot = 1;
        for (Field field : columns) {
            statement.bindObject(slot++, get(field, model));
        }
        for (Field field : primaryKeys) {
            statement.bindObject(slot++, get(field, model));
        }
    }

    @Override
    public boolean exists(T model, DatabaseWrapper wrapper) {
        if (autoIncrement != null) {
            Number id = getAutoIncrementingId(model);
            if (id == null || id.longValue() <= 0) {
                return false;
            }
        }
        return SQLite.selectCountOf().from(modelClass).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(T model) {
        OperatorGroup clause = OperatorGroup.clause();
        for (Field field : primaryKeys) {
            clause.and(Operator.op(QueryBuilder.quote(name(field)), "=", get(field, model)));
        }
        return clause;
    }

    private String join(boolean withAutoIncrement, String suffix) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (withAutoIncrement || columns.get(i) != autoIncrement) {
                builder.append(builder.length() > 0 ? "," : "").append(QueryBuilder.quote(columnNames.get(i))).append(suffix);
            }
        }
        return builder.toString();
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i > 0 ? ",?" : "?");
        }
        return builder.toString();
    }

    private String primaryKeyWhere() {
        StringBuilder builder = new StringBuilder();
        for (Field field : primaryKeys) {
            builder.append(builder.length() > 0 ? " AND " : "").append(QueryBuilder.quote(name(field))).append("=?");
        }
        return builder.toString();
    }

    @Override
    public String getInsertStatementQuery() {
        int count = columns.size() - (autoIncrement != null ? 1 : 0);
        return "INSERT INTO " + tableName + "(" + join(false, "") + ") VALUES (" + placeholders(count) + ")";
    }

    @Override
    public String getCompiledStatementQuery() {
        return "INSERT INTO " + tableName + "(" + join(true, "") + ") VALUES (" + placeholders(columns.size()) + ")";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE " + tableName + " SET " + join(true, "=?") + " WHERE " + primaryKeyWhere();
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM " + tableName + " WHERE " + primaryKeyWhere();
    }

    @Override
    public String getCreationQuery() {
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            builder.append(i > 0 ? ", " : "").append(QueryBuilder.quote(columnNames.get(i))).append(' ')
                    .append(sqlType(field.getType()));
            if (field == autoIncrement) {
                builder.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        if (autoIncrement == null) {
            builder.append(", PRIMARY KEY(");
            for (int i = 0; i < primaryKeys.size(); i++) {
                builder.append(i > 0 ? "," : "").append(QueryBuilder.quote(name(primaryKeys.get(i))));
            }
            builder.append(")");
        }
        return builder.append(")").toString();
    }

    /** A NULL or absent column leaves a primitive field at 0/false and a boxed one at null. */
    @Override
    public void loadFromCursor(FlowCursor cursor, T model) {
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            Object value = cursor.getValueOrNull(columnNames.get(i), field.getType());
            set(field, model, value != null ? value : defaultValue(field.getType()));
        }
    }

    @Override
    public T newInstance() {
        try {
            // A private no-argument constructor works here through setAccessible, while DBFlow's
            // generated newInstance calls the constructor directly, so there it must be visible to
            // the adapter's package.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    @Override
    public ModelSaver<T> createSingleModelSaver() {
        return autoIncrement != null ? new AutoIncrementModelSaver<T>() : new ModelSaver<T>();
    }
}
