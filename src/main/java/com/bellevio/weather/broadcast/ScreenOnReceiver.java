package com.bellevio.weather.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.mvp.ui.activity.WeatherDesktopActivity;
import com.miui.zeus.landingpage.sdk.WeatherCache;

/**
 * Shows the lock-screen card (WeatherDesktopActivity) when the screen turns on. Android delivers
 * ACTION_SCREEN_ON only to a receiver registered at runtime (WeatherApplication.initSdks). The card
 * opens WeatherActivity, which needs a GPS city, so it starts only when that city has weather.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        City gpsCity = UserCity.getGpsCity();
        if (gpsCity == null || WeatherCache.get(gpsCity.getId()) == null) {
            return;
        }
        Intent card = new Intent(context, WeatherDesktopActivity.class);
        card.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(card);
    }
}
