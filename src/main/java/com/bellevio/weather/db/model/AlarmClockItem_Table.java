/*
 * Maps AlarmClockItem to its SQLite table for DBFlow. It holds typed column handles for building
 * conditions, the SQL for create, insert, update and delete, and bind and load methods that copy
 * each field between the model and statements, ContentValues or cursors. Booleans are stored as
 * INTEGER 1 or 0. The insert used by the saver leaves out id, so SQLite's AUTOINCREMENT picks it,
 * and the saver then writes that id back through updateAutoIncrement.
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

/**
 * DBFlow adapter for the AlarmClockItem table. Every bind method's indices must line up with the column order in
 * the matching query string below.
 */
public final class AlarmClockItem_Table extends ModelAdapter<AlarmClockItem> {
  /**
   * Typed column handles for building conditions; AlarmClockReceiver, for example, finds an alarm
   * with id.eq(alarmClockId).
   */
  public static final Property<Integer> id = new Property<Integer>(AlarmClockItem.class, "id");

  public static final Property<Integer> parentId = new Property<Integer>(AlarmClockItem.class, "parentId");

  public static final Property<Boolean> isParentItem = new Property<Boolean>(AlarmClockItem.class, "isParentItem");

  public static final Property<Long> timestamp = new Property<Long>(AlarmClockItem.class, "timestamp");

  public static final Property<Boolean> open = new Property<Boolean>(AlarmClockItem.class, "open");

  public static final Property<Boolean> vibrationSwitch = new Property<Boolean>(AlarmClockItem.class, "vibrationSwitch");

  public static final Property<Boolean> mondaySelect = new Property<Boolean>(AlarmClockItem.class, "mondaySelect");

  public static final Property<Boolean> tuesdaySelect = new Property<Boolean>(AlarmClockItem.class, "tuesdaySelect");

  public static final Property<Boolean> wednesdaySelect = new Property<Boolean>(AlarmClockItem.class, "wednesdaySelect");

  public static final Property<Boolean> thursdaySelect = new Property<Boolean>(AlarmClockItem.class, "thursdaySelect");

  public static final Property<Boolean> fridaySelect = new Property<Boolean>(AlarmClockItem.class, "fridaySelect");

  public static final Property<Boolean> saturdaySelect = new Property<Boolean>(AlarmClockItem.class, "saturdaySelect");

  public static final Property<Boolean> sundaySelect = new Property<Boolean>(AlarmClockItem.class, "sundaySelect");

  /**
   * Lists every column in table order, the same order as the compiled insert and creation queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,parentId,isParentItem,timestamp,open,vibrationSwitch,mondaySelect,tuesdaySelect,wednesdaySelect,thursdaySelect,fridaySelect,saturdaySelect,sundaySelect};

  public AlarmClockItem_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AlarmClockItem> getModelClass() {
    return AlarmClockItem.class;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted, so the name can go straight into SQL.
    return "`AlarmClockItem`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted first, so both "open" and "`open`" reach the same case; any other name
    // throws.
    String quoteColumn = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoteColumn) {
      case "`id`": {
        return id;
      }
      case "`parentId`": {
        return parentId;
      }
      case "`isParentItem`": {
        return isParentItem;
      }
      case "`timestamp`": {
        return timestamp;
      }
      case "`open`": {
        return open;
      }
      case "`vibrationSwitch`": {
        return vibrationSwitch;
      }
      case "`mondaySelect`": {
        return mondaySelect;
      }
      case "`tuesdaySelect`": {
        return tuesdaySelect;
      }
      case "`wednesdaySelect`": {
        return wednesdaySelect;
      }
      case "`thursdaySelect`": {
        return thursdaySelect;
      }
      case "`fridaySelect`": {
        return fridaySelect;
      }
      case "`saturdaySelect`": {
        return saturdaySelect;
      }
      case "`sundaySelect`": {
        return sundaySelect;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(AlarmClockItem model, Number id) {
    // Called after an insert with the row id SQLite generated; it is narrowed to int because the
    // model's id is an int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(AlarmClockItem model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names the column that SQLite fills, which is why the id-less insert leaves it out.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, AlarmClockItem model, int start) {
    // Placeholders start at 1 + start: with start 0 (the id-less insert) parentId is ?1 and
    // sundaySelect ?12; bindToStatement passes 1, which shifts them to ?2 through ?13 after id.
    sqLiteStatement.bindLong(1 + start, model.getParentId());
    // Each boolean is written as 1 or 0, and loadFromCursor reads it back with
    // getBooleanOrDefault.
    sqLiteStatement.bindLong(2 + start, model.isParentItem() ? 1 : 0);
    sqLiteStatement.bindLong(3 + start, model.getTimestamp());
    sqLiteStatement.bindLong(4 + start, model.isOpen() ? 1 : 0);
    sqLiteStatement.bindLong(5 + start, model.isVibrationSwitch() ? 1 : 0);
    sqLiteStatement.bindLong(6 + start, model.isMondaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(7 + start, model.isTuesdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(8 + start, model.isWednesdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(9 + start, model.isThursdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(10 + start, model.isFridaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(11 + start, model.isSaturdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(12 + start, model.isSundaySelect() ? 1 : 0);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AlarmClockItem model) {
    // Keys are quoted as in the SQL, and id is left out, so an insert from these values also
    // leaves the key to AUTOINCREMENT.
    values.put("`parentId`", model.getParentId());
    values.put("`isParentItem`", model.isParentItem() ? 1 : 0);
    values.put("`timestamp`", model.getTimestamp());
    values.put("`open`", model.isOpen() ? 1 : 0);
    values.put("`vibrationSwitch`", model.isVibrationSwitch() ? 1 : 0);
    values.put("`mondaySelect`", model.isMondaySelect() ? 1 : 0);
    values.put("`tuesdaySelect`", model.isTuesdaySelect() ? 1 : 0);
    values.put("`wednesdaySelect`", model.isWednesdaySelect() ? 1 : 0);
    values.put("`thursdaySelect`", model.isThursdaySelect() ? 1 : 0);
    values.put("`fridaySelect`", model.isFridaySelect() ? 1 : 0);
    values.put("`saturdaySelect`", model.isSaturdaySelect() ? 1 : 0);
    values.put("`sundaySelect`", model.isSundaySelect() ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, AlarmClockItem model) {
    // Puts id in first, so values used for an update also carry the key.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, AlarmClockItem model) {
    // Fills the compiled insert query, which lists id first: id at ?1, then the other twelve
    // columns at ?2 through ?13.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, AlarmClockItem model) {
    // The SET columns in order, then the primary key of the WHERE clause.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindLong(2, model.getParentId());
    sqLiteStatement.bindLong(3, model.isParentItem() ? 1 : 0);
    sqLiteStatement.bindLong(4, model.getTimestamp());
    sqLiteStatement.bindLong(5, model.isOpen() ? 1 : 0);
    sqLiteStatement.bindLong(6, model.isVibrationSwitch() ? 1 : 0);
    sqLiteStatement.bindLong(7, model.isMondaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(8, model.isTuesdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(9, model.isWednesdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(10, model.isThursdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(11, model.isFridaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(12, model.isSaturdaySelect() ? 1 : 0);
    sqLiteStatement.bindLong(13, model.isSundaySelect() ? 1 : 0);
    // The WHERE `id`=? is the 14th placeholder, so the id is bound twice: once as a SET value and
    // once to pick the row.
    sqLiteStatement.bindLong(14, model.getId());
  }

  @Override
  public final boolean exists(AlarmClockItem model, DatabaseWrapper wrapper) {
    // An id of 0 or below is treated as never saved, so the count query is skipped.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(AlarmClockItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AlarmClockItem model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A row is identified by its id alone; exists, update and delete all match on this clause.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Twelve placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `AlarmClockItem`(`parentId`,`isParentItem`,`timestamp`,`open`,`vibrationSwitch`,`mondaySelect`,`tuesdaySelect`,`wednesdaySelect`,`thursdaySelect`,`fridaySelect`,`saturdaySelect`,`sundaySelect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Thirteen placeholders with id first, filled by bindToStatement.
    return "INSERT INTO `AlarmClockItem`(`id`,`parentId`,`isParentItem`,`timestamp`,`open`,`vibrationSwitch`,`mondaySelect`,`tuesdaySelect`,`wednesdaySelect`,`thursdaySelect`,`fridaySelect`,`saturdaySelect`,`sundaySelect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list includes id itself, written with the same value that the WHERE clause matches.
    return "UPDATE `AlarmClockItem` SET `id`=?,`parentId`=?,`isParentItem`=?,`timestamp`=?,`open`=?,`vibrationSwitch`=?,`mondaySelect`=?,`tuesdaySelect`=?,`wednesdaySelect`=?,`thursdaySelect`=?,`fridaySelect`=?,`saturdaySelect`=?,`sundaySelect`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Its one placeholder takes the model's id.
    return "DELETE FROM `AlarmClockItem` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again without error. AUTOINCREMENT stops SQLite from reusing the
    // id of a deleted row, so a new alarm never gets the id of an old one.
    return "CREATE TABLE IF NOT EXISTS `AlarmClockItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parentId` INTEGER, `isParentItem` INTEGER, `timestamp` INTEGER, `open` INTEGER, `vibrationSwitch` INTEGER, `mondaySelect` INTEGER, `tuesdaySelect` INTEGER, `wednesdaySelect` INTEGER, `thursdaySelect` INTEGER, `fridaySelect` INTEGER, `saturdaySelect` INTEGER, `sundaySelect` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AlarmClockItem model) {
    // A NULL or absent column gives a default (0, false or null) rather than throwing.
    model.setId(cursor.getIntOrDefault("id"));
    // Columns are looked up by their unquoted names here, unlike the quoted ContentValues keys.
    model.setParentId(cursor.getIntOrDefault("parentId"));
    model.setParentItem(cursor.getBooleanOrDefault("isParentItem"));
    model.setTimestamp(cursor.getLongOrDefault("timestamp"));
    model.setOpen(cursor.getBooleanOrDefault("open"));
    model.setVibrationSwitch(cursor.getBooleanOrDefault("vibrationSwitch"));
    model.setMondaySelect(cursor.getBooleanOrDefault("mondaySelect"));
    model.setTuesdaySelect(cursor.getBooleanOrDefault("tuesdaySelect"));
    model.setWednesdaySelect(cursor.getBooleanOrDefault("wednesdaySelect"));
    model.setThursdaySelect(cursor.getBooleanOrDefault("thursdaySelect"));
    model.setFridaySelect(cursor.getBooleanOrDefault("fridaySelect"));
    model.setSaturdaySelect(cursor.getBooleanOrDefault("saturdaySelect"));
    model.setSundaySelect(cursor.getBooleanOrDefault("sundaySelect"));
  }

  @Override
  public final AlarmClockItem newInstance() {
    // DBFlow asks for a new empty model for each row and then fills it with loadFromCursor, so
    // AlarmClockItem needs its no-argument constructor.
    return new AlarmClockItem();
  }

  @Override
  public final ModelSaver<AlarmClockItem> createSingleModelSaver() {
    // This saver uses the id-less insert query and then stores the generated id on the model.
    return new AutoIncrementModelSaver<AlarmClockItem>();
  }
}
