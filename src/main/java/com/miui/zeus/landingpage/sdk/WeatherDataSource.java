package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;

import java.util.List;

/**
 * Supplies city, current, daily forecast, hourly and life-index weather data to the view.
 */
public interface WeatherDataSource extends BasePresenter {
    //获取城市信息
    City getCity();

    //获取天气信息
    WeatherInfo.Weather getWeather();

    //获取预报天气
    WeatherInfo.ForecastWeather getForecastWeather();

    //获取逐小时预报
    List<WeatherInfo.HourlyWeather> getHourlyWeathers();

    //获取生活指数
    WeatherInfo.LifeStyle getLifeStyle();

    void refresh();

    // opens the weather feedback screen (the detail screen's feedback entry)
    void openFeedback();

}
