package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;

/**
 * Presenter contract of the rain radar screen (RainfallActivity).
 */
public interface RainfallPresenter extends BasePresenter {

    City getCity();

    /**
     * The weather shown: the city's, or after a map tap the city's with that point's minute rain.
     */
    WeatherInfo getWeatherInfo();

    /**
     * Asks for the minute rain at a tapped point; the first argument is not used by the screen
     * (always null there).
     */
    void loadMinuteRain(Object ref, double lat, double lon);

    /**
     * The screen is closing: pending requests are dropped.
     */
    void cancelRequests();

    /**
     * The feedback entry was tapped.
     */
    void openWeatherFeedback();
}
