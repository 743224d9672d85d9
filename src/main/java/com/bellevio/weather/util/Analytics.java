package com.bellevio.weather.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计打点. Events and page visits are written to the debug log (see LogUtil) with their
 * parameters; a page's end also gives the time since its start. Nothing is sent anywhere.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    private static final Map<String, Long> pageStartTimes = new HashMap<>();

    public static void onEvent(String eventId) {
        LogUtil.d(TAG, "event " + eventId);
    }

    public static void onEvent(String eventId, Map<String, ?> params) {
        LogUtil.d(TAG, "event " + eventId + " " + params);
    }

    public static void onPageStart(String pageName) {
        synchronized (pageStartTimes) {
            pageStartTimes.put(pageName, SystemClock.elapsedRealtime());
        }
        LogUtil.d(TAG, "page start " + pageName);
    }

    /**
     * A page ended without a start is logged without a duration.
     */
    public static void onPageEnd(String pageName) {
        Long start;
        synchronized (pageStartTimes) {
            start = pageStartTimes.remove(pageName);
        }
        if (start == null) {
            LogUtil.d(TAG, "page end " + pageName);
        } else {
            LogUtil.d(TAG, "page end " + pageName + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void pageStart(String pageName) {
        onPageStart(pageName);
    }

    public static void pageEnd(String pageName) {
        onPageEnd(pageName);
    }
}
