package com.bellevio.weather.helper;

import android.content.Context;

/**
 * 天气图标帮助类: maps a condition code (e.g. "100" clear, "305" light rain) to its drawable.
 * A code's day icon is "ic_weather_<code>", its night icon "ic_weather_<code>_night"; a code
 * without its own icon uses its category's ("ic_weather_<category>", see
 * {@link WeatherTextHelper#weatherCategory}), and then "ic_weather_default". 0 when none exists.
 */
public class WeatherIconHelper {

    private static final String PREFIX = "ic_weather_";

    private static int drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The daytime icon of a condition.
     */
    public static int getDayIcon(Context context, String condCode) {
        int resId = 0;
        if (condCode != null && !condCode.isEmpty()) {
            resId = drawable(context, PREFIX + condCode);
        }
        if (resId == 0) {
            resId = drawable(context, PREFIX + WeatherTextHelper.weatherCategory(condCode));
        }
        if (resId == 0) {
            resId = drawable(context, PREFIX + "default");
        }
        return resId;
    }

    /**
     * The night icon of a condition; conditions that look the same by night use the day icon.
     */
    public static int getNightIcon(Context context, String condCode) {
        int resId = 0;
        if (condCode != null && !condCode.isEmpty()) {
            resId = drawable(context, PREFIX + condCode + "_night");
        }
        if (resId == 0) {
            resId = drawable(context, PREFIX + WeatherTextHelper.weatherCategory(condCode) + "_night");
        }
        return resId != 0 ? resId : getDayIcon(context, condCode);
    }

    /**
     * The icon for a condition now: the night icon outside 06:00-19:00
     * ({@link WeatherTextHelper#isDaytime}).
     */
    public static int getCurrentIconRes(Context context, String condCode) {
        return WeatherTextHelper.isDaytime() ? getDayIcon(context, condCode) : getNightIcon(context, condCode);
    }

    public static int getDayIconRes(Context context, String condCode) {
        return getDayIcon(context, condCode);
    }

    public static int getNightIconRes(Context context, String condCode) {
        return getNightIcon(context, condCode);
    }

    public static int getIconRes(Context context, String condCode) {
        return getDayIcon(context, condCode);
    }

    public static int getIconResId(Context context, String condCode) {
        return getDayIcon(context, condCode);
    }

    public static int getWeatherIcon(Context context, String condCode) {
        return getCurrentIconRes(context, condCode);
    }

    public static int getWeatherIconRes(Context context, String condCode) {
        return getCurrentIconRes(context, condCode);
    }
}
