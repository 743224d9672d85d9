package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;

import java.util.Date;
import java.util.List;

/**
 * Presenter contract of the multi-day forecast screen (ForecastActivity).
 */
public interface ForecastPresenter extends BasePresenter {

    City getCity();

    /**
     * The day the screen opens on; null when the start gave none.
     */
    Date getSelectedDate();

    /**
     * The city's daily forecasts, never null.
     */
    List<WeatherInfo.ForecastWeather> getForecasts();
}
