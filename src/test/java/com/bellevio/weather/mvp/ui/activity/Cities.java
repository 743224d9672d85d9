package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.util.ApiClient;
import com.blankj.utilcode.util.Utils;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Fixture of the weather-detail tests: the backend stand-in (one per JVM) and saved cities with their weather. */
final class Cities {

    static void reset() throws Exception {
        if (System.getProperty("weather.api.baseUrl") == null) {
            System.setProperty("weather.api.baseUrl", BackendServer.start(0).getBaseUrl());
        }
        // utilcode starts from its merged-manifest provider in the app (before any screen or request); here by hand.
        Utils.init(RuntimeEnvironment.getApplication());
        UserCity.setCities(new ArrayList<>());
        UserCity.setGpsCity(null);
        UserCity.setSelectCity(null);
        WeatherCache.weatherInfoMap.clear();
    }

    /** Saves a city as the weather tab has it and caches the backend's weather for it, as WeatherIntentService does. */
    static City add(String code, String name, String province, boolean gps) throws Exception {
        City city = new City(code, name, province, name, name, "", "", "");
        city.setGps(gps);
        DbHelper.getInstance().saveCity(city);
        if (gps) {
            UserCity.setGpsCity(city);
        } else {
            UserCity.addCity(city);
        }
        WeatherInfo info = ApiClient.getInstance().getApiService().getWeatherInfo(code).execute().body().getResult();
        WeatherCache.weatherInfoMap.put(city.getId(), info);
        return city;
    }

    static City beijing() throws Exception {
        return add("101010100", "北京", "北京", true);
    }

    static City shanghai() throws Exception {
        return add("101020100", "上海", "上海", false);
    }

    /** Runs the main looper until the backend's answers have been delivered. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
