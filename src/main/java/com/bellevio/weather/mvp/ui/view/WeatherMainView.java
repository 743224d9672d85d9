/*
 * View contract for the main weather screen: a presenter pushes messages with a style, alarms and
 * alarm history, minute, hourly and daily forecasts, lifestyle entries, full weather, air data,
 * and a city at a list position with a currentIpCity string.
 */
package com.bellevio.weather.mvp.ui.view;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.db.model.WeatherInfo;

import java.util.List;

public interface WeatherMainView extends MvpView {
    void showMessages(List<SecyMessage> messages, int messageStyle);
    void showAlarms(List<WeatherInfo.Alarm> alarms);
    void showAlarmHistory(List<WeatherInfo.Alarm> alarms);
    void showMinuteForecast(WeatherInfo.Minute minute);
    void showHourlyWeather(List<WeatherInfo.HourlyWeather> hourlyWeather);
    void showDailyWeather(List<WeatherInfo.ForecastWeather> daily);
    void showLifeStyle(List<WeatherInfo.LifeStyle> lifeStyle);
    void showWeather(WeatherInfo weather);
    void showCityInfo(int cityPosition, City city, String currentIpCity);
    void showAir(WeatherInfo.Air air);
}
