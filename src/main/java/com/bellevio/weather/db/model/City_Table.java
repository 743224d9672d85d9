/*
 * Maps City objects to and from the City SQLite table for DBFlow. Static Property objects name
 * each column for building queries, the bind methods copy a City's getters into statements or
 * ContentValues, and loadFromCursor copies a row back through the setters. There are three
 * statement shapes: an insert without id, an insert with id, and an update keyed on id. Each has
 * its own bind method whose positional indices must match its SQL string. A generated id is
 * written back through updateAutoIncrement, which ties saving to the model's id field.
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
 * DBFlow adapter for the City table. Every bind method's indices must line up with the column order in the
 * matching query string below.
 */
public final class City_Table extends ModelAdapter<City> {
  /**
   * Each Property names one column by its bare field name; conditions are built from these, as
   * getPrimaryConditionClause does with id.eq(...).
   */
  public static final Property<Long> id = new Property<Long>(City.class, "id");

  public static final Property<String> code = new Property<String>(City.class, "code");

  public static final Property<String> name = new Property<String>(City.class, "name");

  public static final Property<String> province = new Property<String>(City.class, "province");

  public static final Property<String> city = new Property<String>(City.class, "city");

  public static final Property<String> district = new Property<String>(City.class, "district");

  public static final Property<String> street = new Property<String>(City.class, "street");

  public static final Property<String> poiName = new Property<String>(City.class, "poiName");

  public static final Property<Double> lat = new Property<Double>(City.class, "lat");

  public static final Property<Double> lon = new Property<Double>(City.class, "lon");

  public static final Property<Boolean> isGps = new Property<Boolean>(City.class, "isGps");

  public static final Property<Boolean> closeAutoGps = new Property<Boolean>(City.class, "closeAutoGps");

  /**
   * The order here matches the column order of the creation query, with id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,code,name,province,city,district,street,poiName,lat,lon,isGps,closeAutoGps};

  public City_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<City> getModelClass() {
    return City.class;
  }

  @Override
  public final String getTableName() {
    return "`City`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted first, so both "code" and "`code`" reach the same case. An unknown name
    // throws instead of returning null.
    String quoteColumn = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoteColumn) {
      case "`id`": {
        return id;
      }
      case "`code`": {
        return code;
      }
      case "`name`": {
        return name;
      }
      case "`province`": {
        return province;
      }
      case "`city`": {
        return city;
      }
      case "`district`": {
        return district;
      }
      case "`street`": {
        return street;
      }
      case "`poiName`": {
        return poiName;
      }
      case "`lat`": {
        return lat;
      }
      case "`lon`": {
        return lon;
      }
      case "`isGps`": {
        return isGps;
      }
      case "`closeAutoGps`": {
        return closeAutoGps;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(City model, Number id) {
    // Receives the row id SQLite generated. longValue() accepts any Number, so a Long or an
    // Integer id both work.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(City model) {
    // A City that was never saved reports 0 here, because a long field defaults to 0.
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
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, City model, int start) {
    // start shifts every index. With start 0 the eleven values fill ?1 to ?11 of the id-less
    // insert; bindToStatement passes 1, so they fill ?2 to ?12 after the id.
    sqLiteStatement.bindStringOrNull(1 + start, model.getCode());
    sqLiteStatement.bindStringOrNull(2 + start, model.getName());
    sqLiteStatement.bindStringOrNull(3 + start, model.getProvince());
    sqLiteStatement.bindStringOrNull(4 + start, model.getCity());
    sqLiteStatement.bindStringOrNull(5 + start, model.getDistrict());
    sqLiteStatement.bindStringOrNull(6 + start, model.getStreet());
    sqLiteStatement.bindStringOrNull(7 + start, model.getPoiName());
    sqLiteStatement.bindDoubleOrNull(8 + start, model.getLat());
    sqLiteStatement.bindDoubleOrNull(9 + start, model.getLon());
    // Booleans are written as 1 or 0, matching the INTEGER columns of the creation query.
    sqLiteStatement.bindLong(10 + start, model.isGps() ? 1 : 0);
    sqLiteStatement.bindLong(11 + start, model.isCloseAutoGps() ? 1 : 0);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, City model) {
    // Keys are backtick-quoted like the SQL column names. id is left out, so SQLite assigns it on
    // insert.
    values.put("`code`", model.getCode());
    values.put("`name`", model.getName());
    values.put("`province`", model.getProvince());
    values.put("`city`", model.getCity());
    values.put("`district`", model.getDistrict());
    values.put("`street`", model.getStreet());
    values.put("`poiName`", model.getPoiName());
    // A null lat or lon is put as a null value, which leaves the column NULL.
    values.put("`lat`", model.getLat());
    values.put("`lon`", model.getLon());
    values.put("`isGps`", model.isGps() ? 1 : 0);
    values.put("`closeAutoGps`", model.isCloseAutoGps() ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, City model) {
    // Adds the id on top of the insert values, so this form carries the existing key along with
    // the other eleven columns.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, City model) {
    // The id takes ?1 of the compiled statement; the other eleven follow at ?2 through ?12 via the
    // start offset of 1.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, City model) {
    // The SET columns in order, then the primary key of the WHERE clause.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindStringOrNull(2, model.getCode());
    sqLiteStatement.bindStringOrNull(3, model.getName());
    sqLiteStatement.bindStringOrNull(4, model.getProvince());
    sqLiteStatement.bindStringOrNull(5, model.getCity());
    sqLiteStatement.bindStringOrNull(6, model.getDistrict());
    sqLiteStatement.bindStringOrNull(7, model.getStreet());
    sqLiteStatement.bindStringOrNull(8, model.getPoiName());
    sqLiteStatement.bindDoubleOrNull(9, model.getLat());
    sqLiteStatement.bindDoubleOrNull(10, model.getLon());
    sqLiteStatement.bindLong(11, model.isGps() ? 1 : 0);
    sqLiteStatement.bindLong(12, model.isCloseAutoGps() ? 1 : 0);
    // ?13 is the WHERE id. Because ?1 is set to the same id, the SET leaves the key unchanged.
    sqLiteStatement.bindLong(13, model.getId());
  }

  @Override
  public final boolean exists(City model, DatabaseWrapper wrapper) {
    // An id of 0 or below is treated as never saved, so the count query is skipped.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(City.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(City model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A single equality on the primary key, so update, delete and exists each match at most one
    // row.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eleven placeholders in the exact order bindToInsertStatement binds them when start is 0.
    return "INSERT INTO `City`(`code`,`name`,`province`,`city`,`district`,`street`,`poiName`,`lat`,`lon`,`isGps`,`closeAutoGps`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders with id first, matching bindToStatement.
    return "INSERT INTO `City`(`id`,`code`,`name`,`province`,`city`,`district`,`street`,`poiName`,`lat`,`lon`,`isGps`,`closeAutoGps`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders: twelve SET values, then the WHERE id, matching bindToUpdateStatement.
    return "UPDATE `City` SET `id`=?,`code`=?,`name`=?,`province`=?,`city`=?,`district`=?,`street`=?,`poiName`=?,`lat`=?,`lon`=?,`isGps`=?,`closeAutoGps`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // A single placeholder for the id, which getPrimaryConditionClause also keys on.
    return "DELETE FROM `City` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this harmless on an existing database. It does not add new columns to an
    // older table, though, so adding a column here also needs a migration.
    return "CREATE TABLE IF NOT EXISTS `City`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `code` TEXT, `name` TEXT, `province` TEXT, `city` TEXT, `district` TEXT, `street` TEXT, `poiName` TEXT, `lat` REAL, `lon` REAL, `isGps` INTEGER, `closeAutoGps` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, City model) {
    // A NULL or absent column gives a default (0, false or null) rather than throwing.
    model.setId(cursor.getLongOrDefault("id"));
    model.setCode(cursor.getStringOrDefault("code"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setProvince(cursor.getStringOrDefault("province"));
    model.setCity(cursor.getStringOrDefault("city"));
    model.setDistrict(cursor.getStringOrDefault("district"));
    model.setStreet(cursor.getStringOrDefault("street"));
    model.setPoiName(cursor.getStringOrDefault("poiName"));
    // lat and lon default to null, not 0, so a missing coordinate stays distinct from 0.0.
    model.setLat(cursor.getDoubleOrDefault("lat", null));
    model.setLon(cursor.getDoubleOrDefault("lon", null));
    // Reads back the 1/0 INTEGER that the bind methods wrote.
    model.setGps(cursor.getBooleanOrDefault("isGps"));
    model.setCloseAutoGps(cursor.getBooleanOrDefault("closeAutoGps"));
  }

  @Override
  public final City newInstance() {
    // The loader fills this empty instance through setters, which is why City needs a no-argument
    // constructor.
    return new City();
  }

  @Override
  public final ModelSaver<City> createSingleModelSaver() {
    // This saver uses the id-less insert query and then stores the generated id on the model.
    return new AutoIncrementModelSaver<City>();
  }
}
