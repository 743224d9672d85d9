package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The last weather of one city as JSON (Gson of WeatherInfo), stored in the WeatherStore table (adapter
 * WeatherStore_Table) under the local City id. It is read back when a fetch fails.
 */
@Table(database = AppDatabase.class)
public class WeatherStore {
    @PrimaryKey
    private long cityId;

    @Column
    private String weatherInfo;

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(String weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}
