/*
 * Maps CropUserData.CropUserWaiteCount objects to a SQLite table through DBFlow. The table has an
 * auto-increment id and three integer columns: uid, source and waiteCount. The typed column
 * properties serve query building, and the fixed SQL texts create, insert, update and delete rows.
 * Each bind method fills the placeholders of one of those SQL texts, and loadFromCursor reads a
 * row back into a model. Column order must match across ALL_COLUMN_PROPERTIES, the SQL strings and
 * every bind method, because placeholders are filled by position.
 */
package com.bellevio.weather.db.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CropUserWaiteCount_Table extends ModelAdapter<CropUserData.CropUserWaiteCount> {
  /**
   * Typed column handles for DBFlow queries, for example uid.eq(5L). Each is tied to the model
   * class and its column name.
   */
  public static final Property<Long> id = new Property<Long>(CropUserData.CropUserWaiteCount.class, "id");

  public static final Property<Long> uid = new Property<Long>(CropUserData.CropUserWaiteCount.class, "uid");

  public static final Property<Integer> source = new Property<Integer>(CropUserData.CropUserWaiteCount.class, "source");

  public static final Property<Integer> waiteCount = new Property<Integer>(CropUserData.CropUserWaiteCount.class, "waiteCount");

  /**
   * Lists the same four columns in table order. getAllColumnProperties hands out this shared array
   * itself, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,uid,source,waiteCount};

  public CropUserWaiteCount_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CropUserData.CropUserWaiteCount> getModelClass() {
    return CropUserData.CropUserWaiteCount.class;
  }

  @Override
  public final String getTableName() {
    return "`CropUserWaiteCount`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks when they are absent, so "uid" and "`uid`" both resolve to the
    // uid property. Any other name reaches the default branch and throws.
    String quoteColumn = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoteColumn) {
      case "`id`": {
        return id;
      }
      case "`uid`": {
        return uid;
      }
      case "`source`": {
        return source;
      }
      case "`waiteCount`": {
        return waiteCount;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(CropUserData.CropUserWaiteCount model, Number id) {
    // Receives the row id SQLite assigned on insert. longValue accepts whatever Number subtype the
    // caller passes.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(CropUserData.CropUserWaiteCount model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      CropUserData.CropUserWaiteCount model, int start) {
    // Placeholders are 1-based and shifted by start. With start 0, the three ? of
    // getInsertStatementQuery get uid, source and waiteCount. bindToStatement passes 1, so they
    // land at 2 to 4, after id.
    sqLiteStatement.bindLong(1 + start, model.getUid());
    sqLiteStatement.bindLong(2 + start, model.getSource());
    sqLiteStatement.bindLong(3 + start, model.getWaiteCount());
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      CropUserData.CropUserWaiteCount model) {
    // Leaves id out so SQLite generates it; bindToContentValues adds id when the full row is
    // needed.
    values.put("`uid`", model.getUid());
    values.put("`source`", model.getSource());
    values.put("`waiteCount`", model.getWaiteCount());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      CropUserData.CropUserWaiteCount model) {
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement,
      CropUserData.CropUserWaiteCount model) {
    // Matches getCompiledStatementQuery: id goes at 1, then the insert columns follow, shifted by
    // one.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      CropUserData.CropUserWaiteCount model) {
    // getUpdateStatementQuery has five placeholders. The first four are the SET values in column
    // order, and id is bound again at 5 for the WHERE clause.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindLong(2, model.getUid());
    sqLiteStatement.bindLong(3, model.getSource());
    sqLiteStatement.bindLong(4, model.getWaiteCount());
    sqLiteStatement.bindLong(5, model.getId());
  }

  @Override
  public final boolean exists(CropUserData.CropUserWaiteCount model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as unsaved and returns false without querying. Otherwise it checks
    // whether any row has that id.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(CropUserData.CropUserWaiteCount.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      CropUserData.CropUserWaiteCount model) {
    // Rows are identified by id alone, so exists keys on it, and so do the update and delete
    // statements.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so the AUTOINCREMENT column is generated; getCompiledStatementQuery includes id for
    // writes that carry one.
    return "INSERT INTO `CropUserWaiteCount`(`uid`,`source`,`waiteCount`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CropUserWaiteCount`(`id`,`uid`,`source`,`waiteCount`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CropUserWaiteCount` SET `id`=?,`uid`=?,`source`=?,`waiteCount`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CropUserWaiteCount` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on a database that already has the table without raising an
    // error. The column types must stay in step with the bind and load methods.
    return "CREATE TABLE IF NOT EXISTS `CropUserWaiteCount`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `source` INTEGER, `waiteCount` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      CropUserData.CropUserWaiteCount model) {
    // The OrDefault getters fall back to a default value instead of throwing when a column is
    // absent or NULL, so partial projections still load.
    model.setId(cursor.getLongOrDefault("id"));
    model.setUid(cursor.getLongOrDefault("uid"));
    model.setSource(cursor.getIntOrDefault("source"));
    model.setWaiteCount(cursor.getIntOrDefault("waiteCount"));
  }

  @Override
  public final CropUserData.CropUserWaiteCount newInstance() {
    return new CropUserData.CropUserWaiteCount();
  }

  @Override
  public final ModelSaver<CropUserData.CropUserWaiteCount> createSingleModelSaver() {
    // Chosen to match the auto-increment id named by getAutoIncrementingColumnName.
    return new AutoIncrementModelSaver<CropUserData.CropUserWaiteCount>();
  }
}
