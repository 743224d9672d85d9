package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.bellevio.weather.db.model.WeatherInfo;

import java.util.List;

/**
 * Scroll container of the 24-hour chart: it hands the hours to its TFHourlyView and redraws it.
 */
public class TFHoursHorizontalScrollView extends CommonHorizontalScrollView {

    private TFHourlyView hourlyView;
    private List<WeatherInfo.HourlyWeather> hourlyWeathers;

    public TFHoursHorizontalScrollView(Context context) {
        super(context);
    }

    public TFHoursHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TFHoursHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setToday24HourView(TFHourlyView hourlyView) {
        this.hourlyView = hourlyView;
    }

    public void setHourlyWeather(List<WeatherInfo.HourlyWeather> hourlyWeathers) {
        this.hourlyWeathers = hourlyWeathers;
    }

    /**
     * Shows the hours set last; without a chart view nothing happens.
     */
    public void refresh() {
        if (hourlyView != null) {
            hourlyView.setHourlyWeather(hourlyWeathers);
        }
    }
}
