/*
 * Maps WeatherStore rows for DBFlow. It binds the two fields into the insert and update
 * statements, builds the cityId clause that exists() queries with, and fills models from cursor
 * rows. ALL_COLUMN_PROPERTIES, the SQL strings and every bind method share the column order cityId
 * then weatherInfo, so adding a column means changing all of them together.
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
 * DBFlow adapter for the WeatherStore table: one row per local City id, holding the last WeatherInfo as JSON.
 */
public final class WeatherStore_Table extends ModelAdapter<WeatherStore> {
  /**
   * Used to build query conditions, for example WeatherStore_Table.cityId.eq(id) passed to
   * DbHelper.querySingle to load one city's stored JSON.
   */
  public static final Property<Long> cityId = new Property<Long>(WeatherStore.class, "cityId");

  public static final Property<String> weatherInfo = new Property<String>(WeatherStore.class, "weatherInfo");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{cityId,weatherInfo};

  public WeatherStore_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WeatherStore> getModelClass() {
    return WeatherStore.class;
  }

  @Override
  public final String getTableName() {
    return "`WeatherStore`";
  }

  /**
   * The name is quoted first, so both "cityId" and "`cityId`" match; any other name falls to the
   * default case and throws.
   */
  @Override
  public final Property getProperty(String columnName) {
    String quoteColumn = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoteColumn) {
      case "`cityId`": {
        return cityId;
      }
      case "`weatherInfo`": {
        return weatherInfo;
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
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, WeatherStore model, int start) {
    // Indexes are offset by start so this pair can follow other bound parameters; bindToStatement
    // passes 0, which fills the first two placeholders.
    sqLiteStatement.bindLong(1 + start, model.getCityId());
    // A null JSON string binds SQL NULL rather than failing.
    sqLiteStatement.bindStringOrNull(2 + start, model.getWeatherInfo());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WeatherStore model) {
    values.put("`cityId`", model.getCityId());
    values.put("`weatherInfo`", model.getWeatherInfo());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, WeatherStore model) {
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, WeatherStore model) {
    bindToInsertStatement(sqLiteStatement, model, 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, WeatherStore model) {
    // The SET columns in order, then the primary key of the WHERE clause.
    sqLiteStatement.bindLong(1, model.getCityId());
    sqLiteStatement.bindStringOrNull(2, model.getWeatherInfo());
    // For a model with cityId 12 the statement becomes SET cityId=12, weatherInfo=… WHERE
    // cityId=12, so the key itself stays the same.
    sqLiteStatement.bindLong(3, model.getCityId());
  }

  @Override
  public final boolean exists(WeatherStore model, DatabaseWrapper wrapper) {
    // Counts the rows whose cityId equals the model's cityId.
    return SQLite.selectCountOf()
    .from(WeatherStore.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WeatherStore model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(cityId.eq(model.getCityId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `WeatherStore`(`cityId`,`weatherInfo`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WeatherStore`(`cityId`,`weatherInfo`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WeatherStore` SET `cityId`=?,`weatherInfo`=? WHERE `cityId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WeatherStore` WHERE `cityId`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The key has no AUTOINCREMENT, so the caller must set the local City id before saving. A
    // second save for the same city finds the existing row and updates it, which keeps one row per
    // city.
    return "CREATE TABLE IF NOT EXISTS `WeatherStore`(`cityId` INTEGER, `weatherInfo` TEXT, PRIMARY KEY(`cityId`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WeatherStore model) {
    // A NULL or absent column gives a default (0, false or null) rather than throwing.
    model.setCityId(cursor.getLongOrDefault("cityId"));
    model.setWeatherInfo(cursor.getStringOrDefault("weatherInfo"));
  }

  @Override
  public final WeatherStore newInstance() {
    // Returns an empty model for loadFromCursor to fill.
    return new WeatherStore();
  }
}
