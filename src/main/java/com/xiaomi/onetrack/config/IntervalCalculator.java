package com.xiaomi.onetrack.config;

import java.util.Map;

/**
 * Intervals of the upload schedule, from the interval config ConfigManager2 keeps (types 1, 2, 3: one
 * second, 15 seconds and 15 minutes unless the server sets others). Retry level n and upload message n both
 * use the interval of type n + 1.
 */
public class IntervalCalculator {

    private IntervalCalculator() {
    }

    /**
     * How long an event of retry level {@code level + 1} waits before it is due again, in milliseconds.
     */
    public static int interval(int level) {
        Map<Integer, Integer> intervals = ConfigManager2.getIntervals();
        Integer value = intervals.get(level + 1);
        if (value != null) {
            return value;
        }
        // A type the config does not set waits the longest interval it does set
        int longest = 0;
        for (Integer v : intervals.values()) {
            longest = Math.max(longest, v);
        }
        return longest;
    }

    /**
     * The delay before upload message {@code what} runs, in milliseconds.
     */
    public static long getInterval(int what) {
        return interval(what);
    }

    /**
     * Used when the host forbids reading the network state (OneTrack.isRestrictGetNetworkInfo): the SDK then
     * goes on as if connected and lets a failing request tell otherwise.
     */
    public static boolean isNetworkConnected() {
        return true;
    }
}
