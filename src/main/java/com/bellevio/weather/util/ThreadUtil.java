package com.bellevio.weather.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类: background work on a shared pool, delayed work on the main thread.
 */
public class ThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void postDelayed(Runnable runnable, int delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
