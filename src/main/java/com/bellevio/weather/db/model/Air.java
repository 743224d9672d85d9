package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * Air quality of a place or day (WeatherInfo.air and each forecast day's air are this class). Also a table.
 */
@Table(database = AppDatabase.class)
public class Air {
    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private int aqi;

    public int getAqi() {
        return aqi;
    }
}
