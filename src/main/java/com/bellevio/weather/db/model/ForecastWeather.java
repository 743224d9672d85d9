/*
 * One forecast day as a DBFlow table row. The @Column fields are stored under an auto-increment
 * id, while air is a plain field that is not stored. Only getters are shown, so nothing in this
 * file writes the values.
 */
package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.util.Date;

/**
 * One day of the forecast (WeatherInfo.forecastWeatherList entries are this class). sr and ss are sunrise
 * and sunset as "HH:mm"; air is that day's air quality (not stored). Also a table.
 */
@Table(database = AppDatabase.class)
public class ForecastWeather {
    /**
     * Assigned on insert. Nothing here makes date unique, so the same day can be stored more than
     * once.
     */
    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private Date date;

    @Column
    private String condCodeDay;

    @Column
    private String condTxtDay;

    @Column
    private String condCodeNight;

    @Column
    private String condTxtNight;

    @Column
    private int maxTemp;

    @Column
    private int minTemp;

    @Column
    private String windDir;

    @Column
    private String windSC;

    /**
     * sr and ss are plain strings, so comparing or computing with these times requires parsing
     * them first.
     */
    @Column
    private String sr;

    @Column
    private String ss;

    private Air air;

    public Date getDate() {
        return date;
    }

    public String getCondCodeDay() {
        return condCodeDay;
    }

    public String getCondTxtDay() {
        return condTxtDay;
    }

    public String getCondCodeNight() {
        return condCodeNight;
    }

    public String getCondTxtNight() {
        return condTxtNight;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public String getWindDir() {
        return windDir;
    }

    public String getWindSC() {
        return windSC;
    }

    public String getSr() {
        return sr;
    }

    public String getSs() {
        return ss;
    }

    public Air getAir() {
        return air;
    }
}
