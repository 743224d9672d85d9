// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.ReflectionModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * One database, described by its @Database class. It opens the file on first use and creates a table when its
 * adapter is first asked for (CREATE TABLE IF NOT EXISTS), so no list of tables is needed.
 */
public class DatabaseDefinition {
    private final String databaseName;
    private final int databaseVersion;
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();
    private SQLiteOpenHelper openHelper;
    private DatabaseWrapper wrapper;

    DatabaseDefinition(Class<?> databaseClass) {
        Database database = databaseClass.getAnnotation(Database.class);
        if (database == null) {
            throw new IllegalArgumentException(databaseClass.getName() + " has no @Database annotation");
        }
        this.databaseName = database.name();
        this.databaseVersion = database.version();
    }

    public String getDatabaseFileName() {
        return databaseName + ".db";
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            openHelper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseFileName(), null, databaseVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created when first used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // No migrations: tables are only created if missing.
                }
            };
            wrapper = new DatabaseWrapper(openHelper.getWritableDatabase());
        }
        return wrapper;
    }

    /** The model's X_Table adapter if the class exists (constructor taking this definition), otherwise a reflective one. */
    @SuppressWarnings("unchecked")
    public synchronized <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(table);
        if (adapter == null) {
            String adapterName = (table.getPackage() != null ? table.getPackage().getName() + "." : "")
                    + table.getSimpleName() + "_Table";
            try {
                Class<?> adapterClass = Class.forName(adapterName, true, table.getClassLoader());
                adapter = (ModelAdapter<T>) adapterClass.getConstructor(DatabaseDefinition.class).newInstance(this);
            } catch (ClassNotFoundException e) {
                adapter = new ReflectionModelAdapter<>(this, table);
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                    | InvocationTargetException e) {
                throw new IllegalStateException("Cannot create " + adapterName, e);
            }
            getWritableDatabase().execSQL(adapter.getCreationQuery());
            modelAdapters.put(table, adapter);
        }
        return adapter;
    }

    synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        wrapper = null;
        modelAdapters.clear();
    }
}
