package com.bellevio.weather;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bellevio.weather.broadcast.ScreenOnReceiver;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.PollingServiceManager;
import com.bellevio.weather.manager.PushSdkChecker;
import com.bellevio.weather.manager.WeatherNativeManager;
import com.bellevio.weather.service.WeatherAlertService;
import com.xiaomi.mipush.sdk.MiPushClient;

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
        // a later launch, once the user has agreed: the SDKs start as they did after consent
        if (PreferenceHelper.getBoolean(this, "agreed_privacy_guide", false)) {
            initSdks();
        }
    }

    /**
     * Starts the SDKs the app uses: on the user's consent to the privacy guide, and at each later start.
     */
    public void initSdks() {
        // the daily weather alert (WeatherAlertService) is polled from here on; nothing else starts it
        PollingServiceManager.startPollingService(this, 600, WeatherAlertService.class,
                "com.bellevio.weather.service.WeatherAlertService");
        // the lock-screen card: SCREEN_ON reaches only a receiver registered at runtime
        registerReceiver(new ScreenOnReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        // push: the client hands its token and messages to broadcast/PushReceiver
        if (PushSdkChecker.hasPushSdk()) {
            MiPushClient.registerPush(this, WeatherNativeManager.getInstance().getEncryptByKey("MI_PUSH_APP_ID"),
                    WeatherNativeManager.getInstance().getEncryptByKey("MI_PUSH_APP_KEY"));
        }
    }
}
