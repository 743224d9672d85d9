/*
 * Maps GameUserCropData objects to a one-column SQLite table for DBFlow. The uid column is
 * declared once as a Property, and the bind methods write it into the insert, update and delete
 * statements. getPrimaryConditionClause matches rows on it in WHERE clauses, and loadFromCursor
 * reads it back. The query strings and the bind methods must agree on placeholder order. Adding a
 * column therefore means changing both, plus ALL_COLUMN_PROPERTIES, getProperty and the creation
 * query.
 */
package com.bellevio.weather.db.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * DBFlow adapter for the GameUserCropData table, keyed by uid. The nested lists are stored in their own tables.
 */
public final class GameUserCropData_Table extends ModelAdapter<GameUserCropData> {
  /**
   * Typed column handle that builds conditions such as uid.eq(...) in getPrimaryConditionClause;
   * its name must match the quoted column in every query string.
   */
  public static final Property<Long> uid = new Property<Long>(GameUserCropData.class, "uid");

  /**
   * Every column of the table in order; with only uid, this one entry is also the whole primary
   * key.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{uid};

  public GameUserCropData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GameUserCropData> getModelClass() {
    return GameUserCropData.class;
  }

  @Override
  public final String getTableName() {
    return "`GameUserCropData`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "uid" and "`uid`" reach the same case;
    // any other name, such as a column of another table, throws.
    String quoteColumn = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoteColumn) {
      case "`uid`": {
        return uid;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, GameUserCropData model, int start) {
    // Placeholders are 1-based and shifted by start, so with start 0 the uid goes to the single ?
    // of the insert query.
    sqLiteStatement.bindLong(1 + start, model.getUid());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GameUserCropData model) {
    values.put("`uid`", model.getUid());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, GameUserCropData model) {
    // Content values reuse the insert mapping because the same single uid column is written either
    // way.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, GameUserCropData model) {
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, GameUserCropData model) {
    // The SET columns in order, then the primary key of the WHERE clause.
    sqLiteStatement.bindLong(1, model.getUid());
    // Index 2 is the WHERE `uid`=? placeholder; binding the same uid to both means the row is
    // matched by its key and the key is set to the value it already has.
    sqLiteStatement.bindLong(2, model.getUid());
  }

  @Override
  public final boolean exists(GameUserCropData model, DatabaseWrapper wrapper) {
    // True when a stored row has this model's uid, judged by a count query built from the primary
    // condition clause.
    return SQLite.selectCountOf()
    .from(GameUserCropData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GameUserCropData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(uid.eq(model.getUid()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `GameUserCropData`(`uid`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as the insert query; bindToStatement fills its one placeholder.
    return "INSERT INTO `GameUserCropData`(`uid`) VALUES (?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `GameUserCropData` SET `uid`=? WHERE `uid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `GameUserCropData` WHERE `uid`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on every database open without failing once the table is there;
    // the key comes from the model, not from AUTOINCREMENT.
    return "CREATE TABLE IF NOT EXISTS `GameUserCropData`(`uid` INTEGER, PRIMARY KEY(`uid`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, GameUserCropData model) {
    // A NULL or absent column gives a default (0, false or null) rather than throwing.
    model.setUid(cursor.getLongOrDefault("uid"));
  }

  @Override
  public final GameUserCropData newInstance() {
    // Gives DBFlow an empty model that loadFromCursor then fills.
    return new GameUserCropData();
  }
}
