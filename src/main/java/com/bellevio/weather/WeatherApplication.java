package com.bellevio.weather;

import android.app.Application;
import android.content.Context;

import com.bellevio.weather.manager.PollingServiceManager;
import com.bellevio.weather.service.WeatherAlertService;

public class WeatherApplication extends Application {

    private static WeatherApplication sInstance;

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        com.raizlabs.android.dbflow.config.FlowManager.init(this);
    }

    /**
     * Starts the SDKs the app uses. Called only after the user has agreed to the privacy guide.
     */
    public void initSdks() {
        // the daily weather alert (WeatherAlertService) is polled from here on; nothing else starts it
        PollingServiceManager.startPollingService(this, 600, WeatherAlertService.class,
                "com.bellevio.weather.service.WeatherAlertService");
    }
}
