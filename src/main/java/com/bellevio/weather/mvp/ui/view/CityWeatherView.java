/*
 * View contract that receives a city and its weather info to display.
 */
package com.bellevio.weather.mvp.ui.view;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;

public interface CityWeatherView extends MvpView {

    void showCityWeather(City city, WeatherInfo weather);
}
