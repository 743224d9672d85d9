/*
 * Redraws every placed instance of the app's weather widget for one city. It looks the city up
 * once by id and hands the same result to WeatherAppWidgetProvider for each widget id.
 */
package com.bellevio.weather.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.bellevio.weather.appwidget.WeatherAppWidgetProvider;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.util.LogUtil;

public class WeatherAppWidgetManager {

    /**
     * Does nothing without a context or when the widget manager returns no id array. An empty
     * array means no widget is placed, so the loop below does no work.
     */
    public static void updateAppWidget(
            Context context,
            long countyId) {

        if (context == null) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName myWidget = new ComponentName(context.getPackageName(), WeatherAppWidgetProvider.class.getName());

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(myWidget);

        if (appWidgetIds == null) {
            return;
        }

        // The city is null when no row has that id. It is still passed to every widget, and only
        // the log line below depends on it.
        City city = DbHelper.getInstance().querySingle(City.class, City_Table.id.eq(countyId));

        for (int appWidgetId : appWidgetIds) {
            WeatherAppWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId, city);
        }

        if (city != null) {
            LogUtil.info("WeatherAppWidgetManager", "update app widget city: " + city.getCityName());
        }
    }
}
