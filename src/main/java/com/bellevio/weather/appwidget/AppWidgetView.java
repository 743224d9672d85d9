/*
 * Builds the remote view tree for the home-screen weather widget from a city's cached weather:
 * clock and date, skin colours and background, lunar date, current conditions, a three-day
 * forecast, and a tap target that opens the main activity. updateCity reads all of this from
 * WeatherCache by city id and calls RemoteViews setters. The host applies those setters in the
 * order they were added, so a later setter on the same view overrides an earlier one. The provider
 * builds one of these per refresh and hands it to AppWidgetManager.
 */
package com.bellevio.weather.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.DesktopSkin;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.mvp.ui.activity.MainActivity;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.LunarCalendar;
import com.bellevio.weather.util.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class AppWidgetView extends RemoteViews {

    /**
     * Used for resources, preferences and the PendingIntent. updateCity does nothing when this is
     * null.
     */
    private Context context;

    /**
     * RemoteViews is keyed by package name, so the layout id must belong to this context's
     * package.
     */
    public AppWidgetView(Context context, int layoutId) {
        super(context.getPackageName(), layoutId);
        this.context = context;
    }

    /**
     * Sets one colour on every text view in the widget layout, so the skin step switches all
     * labels between dark and white together.
     */
    private void applyTextColor(int textColor) {
        setTextColor(R.id.tv_time, textColor);
        setTextColor(R.id.tv_time_status, textColor);
        setTextColor(R.id.tv_date, textColor);
        setTextColor(R.id.tv_week, textColor);
        setTextColor(R.id.tv_lunar, textColor);
        setTextColor(R.id.tv_temp_section, textColor);
        setTextColor(R.id.tv_temp_now, textColor);
        setTextColor(R.id.tv_location, textColor);
        setTextColor(R.id.tv_status, textColor);
        setTextColor(R.id.tv_week_tomorrow, textColor);
        setTextColor(R.id.tv_temp_tomorrow, textColor);
        setTextColor(R.id.tv_week_after, textColor);
        setTextColor(R.id.tv_temp_after, textColor);
        setTextColor(R.id.tv_week_three_days, textColor);
        setTextColor(R.id.tv_temp_three_days, textColor);

    }

    /**
     * Fills the view for one city. It returns without setting any view when the city is null or
     * has no cached weather.
     */
    public void updateCity(City city) {
        if (context == null || city == null) {
            return;
        }

        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        if (weatherInfo == null) {
            return;
        }
        WeatherInfo.Weather weather = weatherInfo.getWeather();
        Date today = new Date();

        String format24h = "HH:mm";
        String formatAMPM = "aa";
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        String timeFormat = "";
        String timeStatusFormat = "";
        // In 24-hour mode the marker format is empty. In 12-hour mode the clock uses hh:mm and the
        // marker view shows the AM/PM text from the aa pattern.
        if (is24HourFormat) {
            timeFormat = format24h;
            timeStatusFormat = "";
        } else {
            timeFormat = "hh:mm";
            timeStatusFormat = formatAMPM;
        }

        String curTime = DateUtil.format(today, timeFormat);
        String curTimeStatus = DateUtil.format(today, timeStatusFormat);
        String curDate = DateUtil.format(today, "MM/dd");
        String week = DateUtil.getWeek(today);

        setTextViewText(R.id.tv_time, curTime);
        setTextViewText(R.id.tv_time_status, curTimeStatus);
        setTextViewText(R.id.tv_date, curDate);

        // An unset preference reads as default. The whole skin step runs only when
        // StringUtils.isNotEmpty accepts the stored value.
        String desktopSkinTheme = PreferenceHelper.getString(context, "desktopSkinTheme", "default");
        if(StringUtils.isNotEmpty(desktopSkinTheme)) {
            // Themes listed in TEXT_BLACK_THEME get dark text and the black location icon; all
            // other themes get white. The background set in either branch survives only for skin6
            // to skin9. Every other theme reaches the switch below, whose later setInt on the same
            // view wins.
            if (Arrays.asList(DesktopSkin.TEXT_BLACK_THEME).contains(desktopSkinTheme)) {
                applyTextColor(context.getResources().getColor(R.color.text_333333));
                setImageViewResource(R.id.iv_location, R.drawable.ic_location_title_black);
                setInt(R.id.layout, "setBackgroundResource", R.drawable.bg_app_widget_skin3);
            } else {
                applyTextColor(context.getResources().getColor(R.color.white));
                setImageViewResource(R.id.iv_location, R.drawable.ic_location_title);
                setInt(R.id.layout, "setBackgroundResource", R.drawable.bg_app_widget_round);
            }

            // All four overlay images are hidden first so that changing skins never leaves a
            // previous overlay visible. At most one is then shown.
            setViewVisibility(R.id.iv_bg_skin6, View.GONE);
            setViewVisibility(R.id.iv_bg_skin7, View.GONE);
            setViewVisibility(R.id.iv_bg_skin8, View.GONE);
            setViewVisibility(R.id.iv_bg_skin9, View.GONE);

            if (desktopSkinTheme.equals("skin6")) {
                setViewVisibility(R.id.iv_bg_skin6, View.VISIBLE);
            } else if (desktopSkinTheme.equals("skin7")) {
                setViewVisibility(R.id.iv_bg_skin7, View.VISIBLE);
            } else if (desktopSkinTheme.equals("skin8")) {
                setViewVisibility(R.id.iv_bg_skin8, View.VISIBLE);
            } else if (desktopSkinTheme.equals("skin9")) {
                setViewVisibility(R.id.iv_bg_skin9, View.VISIBLE);
            } else {
                int bgResId = R.drawable.bg_app_widget_round;
                // Only skin2, skin3 and skin4 have their own background. Any other name, including
                // default, falls back to the round background.
                switch (desktopSkinTheme) {
                    case "skin2":
                        bgResId = R.drawable.bg_app_widget_skin2;
                        break;
                    case "skin3":
                        bgResId = R.drawable.bg_app_widget_skin3;
                        break;
                    case "skin4":
                        bgResId = R.drawable.bg_app_widget_skin4;
                        break;
                    default:
                }

                setInt(R.id.layout, "setBackgroundResource", bgResId);
            }
        }


        // The lunar month and day are computed from the current time. An exception skips only this
        // label and lets the rest of the update continue.
        try {
            long folarCalendarTime = Calendar.getInstance().getTimeInMillis();
            LunarCalendar.LunarDate lc = LunarCalendar.getLunarDate(folarCalendarTime);
            String montn = lc.getMonth() + "月";
            String day = lc.getDay();
            String lunar = montn + day;

            setTextViewText(R.id.tv_lunar, lunar);

        } catch (Exception e) {
            //do not set lunar
        }

        // Records whether fresh current conditions were applied. The loop below fills the current
        // slots from today's forecast only when the cache is not recent.
        boolean setNowTemp = false;
        if (DateUtil.isRecent(weatherInfo.getCreateTime())) {
            int resId = WeatherIconHelper.getIconResId(context,weather.getCondCode());
            setImageViewResource(R.id.iv_status_now, resId);
            setTextViewText(R.id.tv_temp_now,
                    context.getResources().getString(R.string.temp_unit, "" + weather.getTemp()));
            setTextViewText(R.id.tv_temp_section,
                    context.getResources().getString(R.string.temp_unit_section, "" + weather.getTodayTempMin(), "" + weather.getTodayTempMax()));
            setTextViewText(R.id.tv_status, weather.getCondTxt());
            setNowTemp = true;
        }

        setTextViewText(R.id.tv_week, week);

        // The location icon is shown only for a city marked as found by GPS.
        if (city.isGps()) {
            setViewVisibility(R.id.iv_location, View.VISIBLE);
        } else {
            setViewVisibility(R.id.iv_location, View.GONE);
        }
        setTextViewText(R.id.tv_location, city.getCityNameNoStreet());

        // Each non-null entry is checked against today, tomorrow, and two and three days ahead. An
        // entry matching none of these is ignored. If two entries fall on the same day, the later
        // one in the list overwrites the earlier.
        if (CollectionUtils.isNotEmpty(weatherInfo.getForecastWeatherList())) {
            for (WeatherInfo.ForecastWeather forecastWeather : weatherInfo.getForecastWeatherList()) {
                if (forecastWeather == null) {
                    continue;
                }

                if (DateUtil.isToday(forecastWeather.getDate()) && !setNowTemp) {
                    int resId = WeatherIconHelper.getIconResId(context,forecastWeather.getCondCodeDay());
                    setImageViewResource(R.id.iv_status_now, resId);
                    // Picks a whole number between min and max inclusive. For example, with min 10
                    // and max 15 the range factor is 6, random scales it to 0 up to just under 6,
                    // and the cast truncates that to 0 to 5, giving 10 to 15.
                    int tempNow = forecastWeather.getMinTemp() + (int) ((forecastWeather.getMaxTemp() - forecastWeather.getMinTemp() + 1) * Math.random());
                    setTextViewText(R.id.tv_temp_now, context.getResources().getString(R.string.temp_unit, "" + tempNow));
                    setTextViewText(R.id.tv_temp_section,
                            context.getResources().getString(R.string.temp_unit_section, "" + forecastWeather.getMinTemp(), "" + forecastWeather.getMaxTemp()));
                    setTextViewText(R.id.tv_status, forecastWeather.getCondTxtDay());
                }

                if (DateUtil.isTomorrow(forecastWeather.getDate())) {
                    setTextViewText(R.id.tv_temp_tomorrow,
                            context.getResources().getString(R.string.temp_unit_section, "" + forecastWeather.getMinTemp(), "" + forecastWeather.getMaxTemp()));
                    setImageViewResource(R.id.iv_status_tomorrow,
                            WeatherIconHelper.getIconResId(context,forecastWeather.getCondCodeDay()));
                    setTextViewText(R.id.tv_week_tomorrow, DateUtil.getWeekName(forecastWeather.getDate()));
                }

                // Compares against today plus two days; the slot below uses plus three. A day
                // missing from the list leaves its column unset.
                if (DateUtil.isSameDay(forecastWeather.getDate(), DateUtil.addDays(DateUtil.getToday(), 2))) {
                    setTextViewText(R.id.tv_temp_after,
                            context.getResources().getString(R.string.temp_unit_section, "" + forecastWeather.getMinTemp(), "" + forecastWeather.getMaxTemp()));
                    setImageViewResource(R.id.iv_status_after,
                            WeatherIconHelper.getIconResId(context,forecastWeather.getCondCodeDay()));
                    setTextViewText(R.id.tv_week_after, DateUtil.getWeekName(forecastWeather.getDate()));
                }

                if (DateUtil.isSameDay(forecastWeather.getDate(), DateUtil.addDays(DateUtil.getToday(), 3))) {
                    setTextViewText(R.id.tv_temp_three_days,
                            context.getResources().getString(R.string.temp_unit_section, "" + forecastWeather.getMinTemp(), "" + forecastWeather.getMaxTemp()));
                    setImageViewResource(R.id.iv_status_three_days,
                            WeatherIconHelper.getIconResId(context,forecastWeather.getCondCodeDay()));
                    setTextViewText(R.id.tv_week_three_days, DateUtil.getWeekName(forecastWeather.getDate()));
                }
            }
        }

        // Explicit intent to MainActivity in the widget's own package, carrying the action
        // fromAppWidget. The same PendingIntent is bound to the bottom area, the current-weather
        // icon and the clock.
        Intent newIntent = new Intent();
        newIntent.setClassName(getPackage(), MainActivity.class.getName());
        newIntent.setAction("fromAppWidget");
        // Fixed request code 102 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // refreshes, replacing its extras. FLAG_IMMUTABLE: from Android 12 a PendingIntent must state
        // its mutability.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 102, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setOnClickPendingIntent(R.id.ll_bottom, mPendingIntent);
        setOnClickPendingIntent(R.id.iv_status_now, mPendingIntent);
        setOnClickPendingIntent(R.id.tv_time, mPendingIntent);
    }
}
