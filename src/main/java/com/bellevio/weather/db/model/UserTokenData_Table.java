/*
 * Maps UserTokenData objects to a two-column SQLite table for DBFlow, holding uid and token. The
 * sktqToken field has no column in this adapter and is neither bound nor loaded. The bind methods
 * fill placeholders in the order of the query strings, and getPrimaryConditionClause matches rows
 * by uid. loadFromCursor copies a row back into the fresh model that newInstance returns.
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
 * DBFlow adapter for the UserTokenData table, keyed by the uid copied from the nested sktq token. Every bind
 * method's indices must line up with the column order in the matching query string below.
 */
public final class UserTokenData_Table extends ModelAdapter<UserTokenData> {
  public static final Property<Long> uid = new Property<Long>(UserTokenData.class, "uid");

  public static final Property<String> token = new Property<String>(UserTokenData.class, "token");

  /**
   * Only uid and token are columns here; keep this list in step with the query strings and the
   * bind methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{uid,token};

  public UserTokenData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserTokenData> getModelClass() {
    return UserTokenData.class;
  }

  @Override
  public final String getTableName() {
    return "`UserTokenData`";
  }

  @Override
  public final Property getProperty(String columnName) {
    String quoteColumn = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoteColumn) {
      case "`uid`": {
        return uid;
      }
      case "`token`": {
        return token;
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
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, UserTokenData model, int start) {
    // uid is bound as a primitive long, so a model whose uid was never set is written with 0.
    sqLiteStatement.bindLong(1 + start, model.getUid());
    // A null token is bound as SQL NULL.
    sqLiteStatement.bindStringOrNull(2 + start, model.getToken());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserTokenData model) {
    values.put("`uid`", model.getUid());
    values.put("`token`", model.getToken());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, UserTokenData model) {
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, UserTokenData model) {
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, UserTokenData model) {
    // The SET columns in order, then the primary key of the WHERE clause.
    sqLiteStatement.bindLong(1, model.getUid());
    sqLiteStatement.bindStringOrNull(2, model.getToken());
    // The third placeholder is the WHERE key, bound to the same uid as the first.
    sqLiteStatement.bindLong(3, model.getUid());
  }

  @Override
  public final boolean exists(UserTokenData model, DatabaseWrapper wrapper) {
    // True when a stored row has this model's uid, using a count query built from the primary
    // condition clause.
    return SQLite.selectCountOf()
    .from(UserTokenData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserTokenData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(uid.eq(model.getUid()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UserTokenData`(`uid`,`token`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserTokenData`(`uid`,`token`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Both columns are rewritten, so updating with a null token clears the stored token.
    return "UPDATE `UserTokenData` SET `uid`=?,`token`=? WHERE `uid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserTokenData` WHERE `uid`=?";
  }

  @Override
  public final String getCreationQuery() {
    // No AUTOINCREMENT: the uid taken from the model is the key, so the table holds at most one
    // row per uid.
    return "CREATE TABLE IF NOT EXISTS `UserTokenData`(`uid` INTEGER, `token` TEXT, PRIMARY KEY(`uid`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserTokenData model) {
    // A NULL or absent column gives a default (0, false or null) rather than throwing.
    model.setUid(cursor.getLongOrDefault("uid"));
    // A NULL token column leaves the model's token null.
    model.setToken(cursor.getStringOrDefault("token"));
  }

  @Override
  public final UserTokenData newInstance() {
    // Returns an empty model; its sktqToken stays null after loadFromCursor, because no column
    // holds it.
    return new UserTokenData();
  }
}
