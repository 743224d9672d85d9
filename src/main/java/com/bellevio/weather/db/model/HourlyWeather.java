/*
 * Holds one hourly forecast entry as a DBFlow table row; the annotated fields become columns and
 * are exposed read-only through getters.
 */
package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.util.Date;

/**
 * One hour of the forecast (WeatherInfo.hourlyWeatherList entries are this class). Also a table.
 */
@Table(database = AppDatabase.class)
public class HourlyWeather {
    /**
     * The database assigns this on insert, so every saved entry gets its own row, even when two
     * entries share the same time.
     */
    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private Date time;

    @Column
    private int temp;

    @Column
    private String condCode;

    @Column
    private String condTxt;

    @Column
    private String windDir;

    @Column
    private String windSC;

    public Date getTime() {
        return time;
    }

    public int getTemp() {
        return temp;
    }

    public String getCondCode() {
        return condCode;
    }

    public String getCondTxt() {
        return condTxt;
    }

    public String getWindDir() {
        return windDir;
    }

    public String getWindSC() {
        return windSC;
    }
}
