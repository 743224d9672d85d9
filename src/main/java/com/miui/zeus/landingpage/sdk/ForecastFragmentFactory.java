/*
 * Builds one page per forecast day. newInstance stores the city id and the day's time in
 * milliseconds in the page's arguments. DayFragment.onCreateView finds that day through
 * findForecast, then fills the date, icon, condition text, temperature range, wind and
 * sunrise/sunset fields. When the day is not found, the layout's own defaults stay.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.util.DateUtil;

import java.util.Date;

/**
 * Makes the page of one forecast day for ForecastPagerAdapter. The page keeps only the city id and
 * the day in its arguments and reads the day from the weather cache, so it survives being rebuilt.
 */
public class ForecastFragmentFactory {

    public static Fragment newInstance(City city, WeatherInfo.ForecastWeather forecast) {
        DayFragment fragment = new DayFragment();
        Bundle args = new Bundle();
        // A null city is stored as id 0, and findForecast then looks up cache entry 0.
        args.putLong("cityId", city == null ? 0 : city.getId());
        // The Date is stored as milliseconds because the arguments bundle takes a long. A null
        // forecast or date is stored as 0.
        args.putLong("date", forecast == null || forecast.getDate() == null ? 0 : forecast.getDate().getTime());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public static nested class with the default constructor, as the fragment framework needs
     * to recreate it from its arguments alone.
     */
    public static class DayFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_forecast_day, container, false);
            // The day is looked up again on every view creation, so a recreated page shows the
            // cache's current data.
            WeatherInfo.ForecastWeather forecast = findForecast();
            if (forecast != null) {
                ((TextView) root.findViewById(R.id.tv_day_date)).setText(
                        DateUtil.format(forecast.getDate(), "MM/dd") + " " + DateUtil.getWeekText(forecast.getDate()));
                ((ImageView) root.findViewById(R.id.iv_day_cond)).setImageResource(
                        WeatherIconHelper.getDayIconRes(getContext(), forecast.getCondCodeDay()));
                String cond = forecast.getCondTxtDay();
                // One text when day and night agree, e.g. "晴"; else "晴转多云".
                if (forecast.getCondTxtNight() != null && !forecast.getCondTxtNight().equals(cond)) {
                    cond = cond + "转" + forecast.getCondTxtNight();
                }
                ((TextView) root.findViewById(R.id.tv_day_cond)).setText(cond);
                ((TextView) root.findViewById(R.id.tv_temp_range)).setText(
                        forecast.getMinTemp() + "°~" + forecast.getMaxTemp() + "°");
                ((TextView) root.findViewById(R.id.tv_day_wind)).setText(
                        forecast.getWindDir() + " " + forecast.getWindSC() + "级");
                ((TextView) root.findViewById(R.id.tv_day_sun)).setText(forecast.getSr() + " / " + forecast.getSs());
            }
            return root;
        }

        /**
         * The cached day of the page's city, or null once the cache no longer has it.
         */
        private WeatherInfo.ForecastWeather findForecast() {
            // A DayFragment created without newInstance has no arguments and shows the bare
            // layout.
            if (getArguments() == null) {
                return null;
            }
            WeatherInfo info = WeatherCache.get(getArguments().getLong("cityId"));
            // getLong gives 0 when the key is absent, the same value newInstance stores for a
            // missing date.
            long day = getArguments().getLong("date");
            if (info == null || info.getForecastWeatherList() == null) {
                return null;
            }
            for (WeatherInfo.ForecastWeather forecast : info.getForecastWeatherList()) {
                // Null entries and entries with no date are skipped. The stored milliseconds
                // become a Date again and go through DateUtil.isSameDay, and the first match is
                // returned.
                if (forecast != null && forecast.getDate() != null
                        && DateUtil.isSameDay(forecast.getDate(), new Date(day))) {
                    return forecast;
                }
            }
            return null;
        }
    }
}
