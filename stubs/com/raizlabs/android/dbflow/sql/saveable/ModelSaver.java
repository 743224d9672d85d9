// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Writes single models through their adapter's statements. */
public class ModelSaver<T> {
    public static final int INSERT_FAILED = -1;

    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    protected DatabaseWrapper getWritableDatabase() {
        return FlowManager.getWritableDatabaseForTable(modelAdapter.getModelClass());
    }

    public synchronized boolean save(T model) {
        return save(model, getWritableDatabase());
    }

    /** Updates the row when it exists (and the update changed a row), otherwise inserts it. */
    public synchronized boolean save(T model, DatabaseWrapper wrapper) {
        boolean exists = modelAdapter.exists(model, wrapper);
        if (exists) {
            exists = update(model, wrapper);
        }
        if (!exists) {
            exists = insert(model, wrapper) > INSERT_FAILED;
        }
        return exists;
    }

    public synchronized boolean update(T model) {
        return update(model, getWritableDatabase());
    }

    public synchronized boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public synchronized long insert(T model) {
        return insert(model, getWritableDatabase());
    }

    public synchronized long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model);
            long id = statement.executeInsert();
            if (id > INSERT_FAILED) {
                modelAdapter.updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean delete(T model) {
        return delete(model, getWritableDatabase());
    }

    /** Deletes the row matching the model's primary key; an autoincrement id is reset to 0 afterwards. */
    public synchronized boolean delete(T model, DatabaseWrapper wrapper) {
        boolean success = SQLite.delete(modelAdapter.getModelClass())
                .where(modelAdapter.getPrimaryConditionClause(model)).executeUpdateDelete(wrapper) != 0;
        if (success) {
            modelAdapter.updateAutoIncrement(model, 0);
        }
        return success;
    }
}
