package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;

import java.util.List;

/**
 * Presenter contract of the weather-warning screen (AlarmActivity).
 */
public interface WeatherAlarmPresenter extends BasePresenter {

    City getCity();

    /**
     * The warnings on screen; one list for the screen's life, refilled by {@link #reloadAlarms()}.
     */
    List<WeatherInfo.Alarm> getAlarms();

    /**
     * The city code the screen was started for when no City came with it (e.g. from a push).
     */
    String getCityCode();

    /**
     * Re-reads the warnings from the weather cache after a weather result.
     */
    void reloadAlarms();
}
