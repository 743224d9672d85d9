/*
 * Holds one weather snapshot in fields that have getters but no setters shown. WeatherInfo.Weather
 * subclasses it without adding anything, so the same fields come from the server's JSON inside
 * WeatherInfo. Each field is also a DBFlow column, and rows are keyed by an autoincrement id that
 * no getter exposes.
 */
package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.io.Serializable;

/**
 * Live conditions with today's and tomorrow's summary (WeatherInfo.weather, which is this class), also a
 * table of its own. Temperatures are whole degrees; windSC is the wind scale as integer text; todayAqi and
 * tomorrowAqi are integer text or empty.
 */
@Table(database = AppDatabase.class)
public class Weather implements Serializable {
    /**
     * DbHelper.save inserts a model that has no stored row yet, and the database assigns this id;
     * the id is never read back through the class.
     */
    @PrimaryKey(autoincrement = true)
    private long id;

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

    /** Relative humidity, %. */
    @Column
    private int hum;

    /** Feels-like temperature. */
    @Column
    private int fl;

    /** Visibility, km. */
    @Column
    private int vis;

    /**
     * Unlike most numeric readings here, the UV value is kept as text, so callers show or parse it
     * as given.
     */
    @Column
    private String uv;

    /** Pressure, hPa. */
    @Column
    private int pres;

    @Column
    private String todayCondTxt;

    @Column
    private String todayCondCode;

    /**
     * The day range is in whole degrees, for example a min of -3 and a max of 5; tomorrow's pair
     * below follows the same form.
     */
    @Column
    private int todayTempMin;

    @Column
    private int todayTempMax;

    /**
     * Check for emptiness before parsing: Integer.parseInt("") throws NumberFormatException, while
     * "85" parses to 85.
     */
    @Column
    private String todayAqi;

    /**
     * The tomorrow fields repeat today's set of condition text, condition code, temperature range
     * and AQI.
     */
    @Column
    private String tomorrowCondTxt;

    @Column
    private String tomorrowCondCode;

    @Column
    private int tomorrowTempMin;

    @Column
    private int tomorrowTempMax;

    @Column
    private String tomorrowAqi;

    /** Whether it is raining now. */
    @Column
    private boolean rain;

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

    public int getHum() {
        return hum;
    }

    public int getFl() {
        return fl;
    }

    public int getVis() {
        return vis;
    }

    public String getUv() {
        return uv;
    }

    public int getPres() {
        return pres;
    }

    public String getTodayCondTxt() {
        return todayCondTxt;
    }

    public String getTodayCondCode() {
        return todayCondCode;
    }

    public int getTodayTempMin() {
        return todayTempMin;
    }

    public int getTodayTempMax() {
        return todayTempMax;
    }

    public String getTodayAqi() {
        return todayAqi;
    }

    public String getTomorrowCondTxt() {
        return tomorrowCondTxt;
    }

    public String getTomorrowCondCode() {
        return tomorrowCondCode;
    }

    public int getTomorrowTempMin() {
        return tomorrowTempMin;
    }

    public int getTomorrowTempMax() {
        return tomorrowTempMax;
    }

    public String getTomorrowAqi() {
        return tomorrowAqi;
    }

    public boolean isRain() {
        return rain;
    }
}
