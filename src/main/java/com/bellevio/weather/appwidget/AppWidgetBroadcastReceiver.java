package com.bellevio.weather.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.db.model.WeatherStore;
import com.bellevio.weather.db.model.WeatherStore_Table;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.manager.WeatherAppWidgetManager;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.LogUtil;

/**
 * Redraws every placed weather widget with the GPS city, or the first saved city when there is no
 * GPS city. AppWidgetService registers a subclass for the minute tick that calls this only when the
 * date has changed; the manifest declares it for the system's date, time and time-zone changes
 * (the widget provider enables it by name).
 */
public class AppWidgetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        City city = UserCity.getGpsCity();
        if (city == null && CollectionUtils.isNotEmpty(UserCity.getCities())) {
            city = UserCity.getCities().get(0);
        }
        if (city == null) {
            return;
        }
        LogUtil.info("AppWidgetBroadcastReceiver", "update widget city: " + city.getCityName());
        restoreStoredWeather(city.getId());
        WeatherAppWidgetManager.updateAppWidget(context, city.getId());
    }

    /**
     * The widget draws only cached weather. In a process the system has just started for this
     * broadcast the cache is empty, so the city's last stored weather is put back first, as the
     * weather pages do after a failed refresh. A row that fails to parse is skipped.
     */
    private void restoreStoredWeather(long cityId) {
        if (WeatherCache.get(cityId) != null) {
            return;
        }
        try {
            WeatherStore weatherStore = DbHelper.getInstance().querySingle(WeatherStore.class, WeatherStore_Table.cityId.eq(cityId));
            if (weatherStore != null) {
                WeatherInfo weatherInfo = new Gson().fromJson(weatherStore.getWeatherInfo(), WeatherInfo.class);
                if (weatherInfo != null) {
                    WeatherCache.weatherInfoMap.put(cityId, weatherInfo);
                }
            }
        } catch (Exception e) {
            LogUtil.error("AppWidgetBroadcastReceiver", e.getMessage(), e);
        }
    }
}
