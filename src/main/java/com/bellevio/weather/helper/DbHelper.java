package com.bellevio.weather.helper;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.User;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

/**
 * All reads and writes of the app's tables go through here. Reads take the model class and optional conditions
 * (X_Table.column.eq(value)), all joined with AND; values are bound as parameters. Writes find the model's
 * adapter by its class.
 */
public class DbHelper {
    private static final DbHelper INSTANCE = new DbHelper();

    private DbHelper() {
    }

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private static <T> ModelAdapter<T> adapter(T model) {
        return FlowManager.getModelAdapter((Class<T>) model.getClass());
    }

    /** Every row matching the conditions (every row without any), in insertion order. */
    public <T> List<T> queryList(Class<T> table, SQLOperator... conditions) {
        return SQLite.select().from(table).where(conditions).queryList();
    }

    public <T> List<T> queryAll(Class<T> table) {
        return queryList(table);
    }

    /** The first row matching the conditions, or null. */
    public <T> T querySingle(Class<T> table, SQLOperator... conditions) {
        return SQLite.select().from(table).where(conditions).querySingle();
    }

    public <T> T query(Class<T> table, SQLOperator... conditions) {
        return querySingle(table, conditions);
    }

    public <T> T queryFirst(Class<T> table, SQLOperator... conditions) {
        return querySingle(table, conditions);
    }

    public <T> T queryFirstWhere(Class<T> table, SQLOperator... conditions) {
        return querySingle(table, conditions);
    }

    /** Updates the model's row if it exists, otherwise inserts it (a new autoincrement id is set on the model). */
    public <T> boolean save(T model) {
        return adapter(model).save(model);
    }

    public <T> void saveAll(List<T> models) {
        if (models != null && !models.isEmpty()) {
            adapter(models.get(0)).saveAll(models);
        }
    }

    /** Stores the city, inserting it when it is new. */
    public boolean saveCity(City city) {
        return save(city);
    }

    /** The same as saveCity: a city picked from the list may not be stored yet. */
    public boolean updateCity(City city) {
        return save(city);
    }

    public boolean saveUser(User user) {
        return save(user);
    }

    /** Updates the model's existing row; false when no row has its primary key. */
    public <T> boolean update(T model) {
        return adapter(model).update(model);
    }

    /** Deletes the model's row; false when no row has its primary key. */
    public <T> boolean delete(T model) {
        return adapter(model).delete(model);
    }

    public <T> void deleteAll(List<T> models) {
        if (models != null && !models.isEmpty()) {
            adapter(models.get(0)).deleteAll(models);
        }
    }

    public <T> void deleteList(List<T> models) {
        deleteAll(models);
    }
}
