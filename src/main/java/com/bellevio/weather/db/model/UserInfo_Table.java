/*
 * Maps UserInfo objects to a four-column SQLite table for DBFlow. The column Properties are listed
 * once, and the bind methods copy the model's fields into the placeholders of the insert, update
 * and delete statements. getPrimaryConditionClause matches rows by uid, and loadFromCursor copies
 * a row back into a model. Adding or reordering a column means changing the Property list,
 * getProperty, every bind method, the query strings and the creation query together.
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
 * DBFlow adapter for the UserInfo table, keyed by the server uid. Every bind method's indices must line up with
 * the column order in the matching query string below.
 */
public final class UserInfo_Table extends ModelAdapter<UserInfo> {
  public static final Property<Long> uid = new Property<Long>(UserInfo.class, "uid");

  public static final Property<String> name = new Property<String>(UserInfo.class, "name");

  public static final Property<String> avatar = new Property<String>(UserInfo.class, "avatar");

  public static final Property<String> inviteCode = new Property<String>(UserInfo.class, "inviteCode");

  /**
   * The order here follows the insert and update strings: uid, name, avatar, inviteCode.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{uid,name,avatar,inviteCode};

  public UserInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserInfo> getModelClass() {
    return UserInfo.class;
  }

  @Override
  public final String getTableName() {
    return "`UserInfo`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoted and bare names both resolve to the same case; an unknown name throws instead of
    // returning null.
    String quoteColumn = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoteColumn) {
      case "`uid`": {
        return uid;
      }
      case "`name`": {
        return name;
      }
      case "`avatar`": {
        return avatar;
      }
      case "`inviteCode`": {
        return inviteCode;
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
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, UserInfo model, int start) {
    // With start 0 the four columns land on placeholders 1 to 4 of the insert query; start lets a
    // caller shift them into a larger statement.
    sqLiteStatement.bindLong(1 + start, model.getUid());
    // bindStringOrNull binds SQL NULL for a null field, so an unset name, avatar or invite code is
    // stored as NULL rather than failing.
    sqLiteStatement.bindStringOrNull(2 + start, model.getName());
    sqLiteStatement.bindStringOrNull(3 + start, model.getAvatar());
    sqLiteStatement.bindStringOrNull(4 + start, model.getInviteCode());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserInfo model) {
    values.put("`uid`", model.getUid());
    // ContentValues keys are the quoted column names, the same form used in the SQL strings.
    values.put("`name`", model.getName());
    values.put("`avatar`", model.getAvatar());
    values.put("`inviteCode`", model.getInviteCode());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, UserInfo model) {
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, UserInfo model) {
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, UserInfo model) {
    // The SET columns in order, then the primary key of the WHERE clause.
    sqLiteStatement.bindLong(1, model.getUid());
    sqLiteStatement.bindStringOrNull(2, model.getName());
    sqLiteStatement.bindStringOrNull(3, model.getAvatar());
    sqLiteStatement.bindStringOrNull(4, model.getInviteCode());
    // Placeholder 5 is the WHERE key; it takes the same uid as placeholder 1, so the update leaves
    // uid at its own value.
    sqLiteStatement.bindLong(5, model.getUid());
  }

  @Override
  public final boolean exists(UserInfo model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(UserInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only uid is compared, so two models with equal uid but different names count as the same
    // row.
    clause.and(uid.eq(model.getUid()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UserInfo`(`uid`,`name`,`avatar`,`inviteCode`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserInfo`(`uid`,`name`,`avatar`,`inviteCode`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // All four columns are rewritten on update, so a null field in the model clears the stored
    // value.
    return "UPDATE `UserInfo` SET `uid`=?,`name`=?,`avatar`=?,`inviteCode`=? WHERE `uid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserInfo` WHERE `uid`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserInfo`(`uid` INTEGER, `name` TEXT, `avatar` TEXT, `inviteCode` TEXT, PRIMARY KEY(`uid`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserInfo model) {
    // A NULL or absent column gives a default (0, false or null) rather than throwing.
    model.setUid(cursor.getLongOrDefault("uid"));
    // A NULL text column comes back as a null field rather than an empty string.
    model.setName(cursor.getStringOrDefault("name"));
    model.setAvatar(cursor.getStringOrDefault("avatar"));
    model.setInviteCode(cursor.getStringOrDefault("inviteCode"));
  }

  @Override
  public final UserInfo newInstance() {
    return new UserInfo();
  }
}
