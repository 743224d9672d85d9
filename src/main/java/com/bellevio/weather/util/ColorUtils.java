package com.bellevio.weather.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Looks colours up by their resource name, e.g. "aqi_green_start".
 */
public class ColorUtils {

    /**
     * The colour resource id for the name; 0 when there is none.
     */
    public static int getColorResByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * The colour value for the name; transparent (0) when there is no such colour.
     */
    public static int getColorByName(Context context, String name) {
        int resId = getColorResByName(context, name);
        if (resId == 0) {
            return 0;
        }
        return ContextCompat.getColor(context, resId);
    }
}
