package com.bellevio.weather.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具类: hands work (now or delayed) to the main thread.
 */
public class ThreadUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
