package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.widget.RemoteViews;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherIconHelper;

/**
 * Content of the permanent weather notification (layouts notification_view and
 * notification_view_huawei): the city's current condition icon, temperature, name, condition text
 * and today's range.
 */
public class NotificationView extends RemoteViews {

    private Context context;

    public NotificationView(Context context, int layoutId) {
        super(context.getPackageName(), layoutId);
        this.context = context;
    }

    /**
     * Does nothing without the live weather block. A weather without a city leaves the location
     * empty.
     */
    public void bindWeatherInfo(WeatherInfo weatherInfo) {
        if (weatherInfo == null || weatherInfo.getWeather() == null) {
            return;
        }
        WeatherInfo.Weather weather = weatherInfo.getWeather();
        setImageViewResource(R.id.iv_status_now, WeatherIconHelper.getIconResId(context, weather.getCondCode()));
        setTextViewText(R.id.tv_temp_now,
                context.getResources().getString(R.string.temp_unit, "" + weather.getTemp()));
        City city = weatherInfo.getCity();
        setTextViewText(R.id.tv_location, city == null ? "" : city.getCityName());
        setTextViewText(R.id.tv_status, weather.getCondTxt());
        setTextViewText(R.id.tv_temp_section,
                context.getResources().getString(R.string.temp_unit_section, "" + weather.getTodayTempMin(), "" + weather.getTodayTempMax()));
    }
}
