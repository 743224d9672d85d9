/*
 * Provider for the weather home-screen widget. When the first widget appears it starts the
 * minute-tick service and enables the widget broadcast receiver, and it reverses both when the
 * last widget is removed. On each update it renders every widget id through AppWidgetView. A
 * boolean preference records whether any widget exists, and each lifecycle event is reported to
 * Analytics.
 */
package com.bellevio.weather.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.LogUtil;

/**
 * AppWidget提供者，在onUpdate方法中更新小部件
 */
public class WeatherAppWidgetProvider extends AppWidgetProvider {

    /**
     * Passed to every update in onUpdate. While it is null, updateAppWidget falls back to the
     * first user city.
     */
    private City city = null;

    /**
     * 更新指定的桌面小部件，未指定城市时使用第一个用户城市
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, City city) {
        // With no city passed and no user cities, the method returns before building a view, so
        // that widget is not updated.
        City viewCity = city;
        if (viewCity == null
                && CollectionUtils.isNotEmpty(UserCity.getCities())) {
            viewCity = UserCity.getCities().get(0);
        }
        if(viewCity == null) {
            return;
        }
        LogUtil.info("WeatherAppWidgetProvider", "updateAppWidget city name:" + viewCity.getCityName());
        // A fresh AppWidgetView is built on each call, so no setter from an earlier refresh
        // carries over.
        AppWidgetView updateView = new AppWidgetView(context, R.layout.app_widget_view);
        updateView.updateCity(viewCity);
        appWidgetManager.updateAppWidget(appWidgetId, updateView);
    }

    /**
     * 删除桌面小部件
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LogUtil.info("WeatherAppWidgetProvider", "onDeleted");
        Analytics.onEvent("AppWidgetDeleted");
    }

    /**
     * 移除最后一个桌面小部件时执行此方法
     */
    @Override
    public void onDisabled(Context context) {
        AppWidgetService.stopAppWidgetService(context);
        LogUtil.info("WeatherAppWidgetProvider", "onDisabled");
        Analytics.onEvent("AppWidgetDisabled");
        // The receiver component is found by a name built from the app package and disabled
        // without killing the process, mirroring onEnabled.
        PackageManager packageManager = context.getPackageManager();
        ComponentName receiver = new ComponentName(AppUtils.getAppPackageName(), AppUtils.getAppPackageName() + ".appwidget.AppWidgetBroadcastReceiver");
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        PreferenceHelper.putBoolean(context, "weatherAppWidgetExists", false);
    }

    /**
     * 添加第一个桌面小部件时执行此方法，仅执行一次
     */
    @Override
    public void onEnabled(Context context) {
        LogUtil.info("WeatherAppWidgetProvider", "onEnabled");
        Analytics.onEvent("AppWidgetEnabled");
        AppWidgetService.startAppWidgetService(context);
        PackageManager packageManager = context.getPackageManager();
        ComponentName receiver = new ComponentName(AppUtils.getAppPackageName(), AppUtils.getAppPackageName() + ".appwidget.AppWidgetBroadcastReceiver");
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        PreferenceHelper.putBoolean(context, "weatherAppWidgetExists", true);
    }

    /**
     * 每次窗口更新都执行此方法
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Starting the service on every update brings it back if it has stopped. An empty id array
        // still starts the service and records the analytics event.
        AppWidgetService.startAppWidgetService(context);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            LogUtil.info("WeatherAppWidgetProvider", "onUpdate : " + appWidgetIds[i]);
            updateAppWidget(context, appWidgetManager, appWidgetIds[i], city);
        }
        Analytics.onEvent("AppWidgetUpdate");
    }
}
