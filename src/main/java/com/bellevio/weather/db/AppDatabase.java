package com.bellevio.weather.db;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The app's one SQLite database (file "weather.db"). Every model names it in its @Table; a table is created the
 * first time its model is used. FlowManager.init is called from WeatherApplication.onCreate.
 */
@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {
    public static final String NAME = "weather";
    public static final int VERSION = 1;
}
