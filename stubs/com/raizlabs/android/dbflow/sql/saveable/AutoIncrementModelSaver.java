// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which is not served: a small working replacement over
// Android's SQLite with only the members the app calls.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Saver of a table with an autoincrement id: a model without an id is inserted by the id-less insert query and
 * gets the id SQLite assigned; a model that already has an id is inserted with it.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public synchronized long insert(T model, DatabaseWrapper wrapper) {
        boolean hasId = getModelAdapter().hasAutoIncrement(model);
        DatabaseStatement statement = wrapper.compileStatement(hasId
                ? getModelAdapter().getCompiledStatementQuery() : getModelAdapter().getInsertStatementQuery());
        try {
            if (hasId) {
                getModelAdapter().bindToStatement(statement, model);
            } else {
                getModelAdapter().bindToInsertStatement(statement, model, 0);
            }
            long id = statement.executeInsert();
            if (id > INSERT_FAILED) {
                getModelAdapter().updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }
}
