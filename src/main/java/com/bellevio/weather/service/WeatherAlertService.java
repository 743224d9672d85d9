/*
 * Polls on a schedule and, at most once per day, shows today's weather for the GPS city when the
 * keyguard is not up. Each run checks a preference flag keyed by today's date and passes the GPS
 * city to handleGpsCity. That method either requests a weather refresh or sets the flag and opens
 * the alert activity. Every run then restarts the polling.
 */
package com.bellevio.weather.service;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.PollingServiceManager;
import com.bellevio.weather.mvp.ui.activity.WeatherAlertActivity;
import com.bellevio.weather.util.DateUtil;

public class WeatherAlertService extends IntentService {

    public WeatherAlertService() {
        super("WeatherAlertService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        KeyguardManager mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // The key includes today's date, so each day starts unflagged, and once an alert is shown
        // the later runs that day skip it.
        boolean alerted = PreferenceHelper.getBoolean(getApplicationContext(), "weatherAlert" + DateUtil.getCurrentDate(), false);
        // inKeyguardRestrictedInputMode is true while the keyguard is up, so no alert is shown
        // then.
        if (!mKeyguardManager.inKeyguardRestrictedInputMode() && !alerted) {
            // 处理定位城市
            City city = DbHelper.getInstance().query(City.class, City_Table.isGps.eq(true));
            handleGpsCity(city);
        }
        // 重新启动轮询
        PollingServiceManager.stopPollingService(getApplicationContext(), WeatherAlertService.class, "com.bellevio.weather.service.WeatherAlertService");
        // Stopping first clears the existing schedule before a new one with interval 600 is
        // registered. This happens on every run, whether or not an alert was shown.
        PollingServiceManager.startPollingService(getApplicationContext(), 600, WeatherAlertService.class, "com.bellevio.weather.service.WeatherAlertService");
    }

    /**
     * Shows today's weather of the GPS city over the lock screen (WeatherAlertActivity) and marks
     * today as alerted. Without a GPS city nothing happens; without its weather in the cache a
     * refresh is started instead, and the next run, once it has arrived, shows the alert.
     */
    private void handleGpsCity(City city) {
        if (city == null) {
            return;
        }
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        if (weatherInfo == null || weatherInfo.getWeather() == null) {
            WeatherIntentService.startCityRequest(getApplicationContext(), city);
            return;
        }
        // The flag is written before the activity starts, so today counts as alerted even if
        // starting the activity fails.
        PreferenceHelper.putBoolean(getApplicationContext(), "weatherAlert" + DateUtil.getCurrentDate(), true);
        Intent alertIntent = new Intent(getApplicationContext(), WeatherAlertActivity.class);
        alertIntent.putExtra("weather", weatherInfo.getWeather());
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(alertIntent);
    }
}
