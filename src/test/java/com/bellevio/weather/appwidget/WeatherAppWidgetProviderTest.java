/*
 * Checks the home-screen widget provider against cities saved through DbHelper, with weather
 * fetched from an in-process BackendServer. A widget created while only a non-GPS city exists
 * shows that city's name and condition. After a GPS city is added and a date-change broadcast is
 * delivered, the same widget shows the GPS city instead. The save helper copies what a refreshed
 * city looks like: the city is saved, the user city list is rebuilt and WeatherCache is filled.
 */
package com.bellevio.weather.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.util.ApiClient;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import backend.BackendServer;
import cn.xz.tianqi.R;

/** The home-screen widget shows the cached weather of the GPS city, else the first city, and follows it at date change. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAppWidgetProviderTest {

    @Test
    public void widgetShowsTheFirstCityThenTheNewGpsCityAtDateChange() throws Exception {
        // Port 0 lets the server choose a free port. Its base URL goes into the system property
        // before save fetches weather through ApiClient.
        System.setProperty("weather.api.baseUrl", BackendServer.start(0).getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        WeatherInfo beijing = save("101010100", "北京", false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the layout and delivers the provider's update, so the widget's
        // texts can be read right away.
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.app_widget_view);
        assertEquals("北京", text(widgets, id, R.id.tv_location));
        assertEquals(beijing.getWeather().getCondTxt(), text(widgets, id, R.id.tv_status));

        WeatherInfo shanghai = save("101020100", "上海", true);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // The broadcast is delivered on the main looper, so idling it is what lets the provider
        // redraw before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", text(widgets, id, R.id.tv_location));
        assertEquals(shanghai.getWeather().getCondTxt(), text(widgets, id, R.id.tv_status));
    }

    /** A refreshed city as WeatherIntentService leaves it: saved, in the city list, its weather cached. */
    private static WeatherInfo save(String code, String name, boolean gps) throws Exception {
        City city = new City(code, name, name, name, name, "", "", "");
        city.setGps(gps);
        DbHelper.getInstance().saveCity(city);
        UserCity.updateCities();
        // execute() runs the call synchronously on the test thread. body() is null for an
        // unsuccessful response, so a failed fetch ends in a NullPointerException here rather than
        // a quiet empty cache.
        WeatherInfo info = ApiClient.getInstance().getApiService().getWeatherInfo(code).execute().body().getResult();
        WeatherCache.weatherInfoMap.put(city.getId(), info);
        return info;
    }

    private static String text(ShadowAppWidgetManager widgets, int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }
}
