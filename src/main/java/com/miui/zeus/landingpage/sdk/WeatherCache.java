package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.WeatherInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory weather of the saved cities, keyed by City id. WeatherIntentService puts each fresh
 * result here; pages that find nothing for a city restore it from its stored WeatherStore row.
 * The map lives as long as the process and is not persisted.
 */
public class WeatherCache {

    /**
     * Written from the request callbacks and read on the main thread, hence synchronized.
     */
    public static final Map<Long, WeatherInfo> weatherInfoMap = Collections.synchronizedMap(new HashMap<>());

    private WeatherCache() {
    }

    /**
     * Null when nothing has been cached for this city id yet.
     */
    public static WeatherInfo get(long cityId) {
        return weatherInfoMap.get(cityId);
    }
}
