/*
 * Lazily starts one HandlerThread and runs every posted Runnable in order on its Looper through a
 * single static Handler. postDelayed catches and logs any failure, while post lets exceptions
 * reach the caller.
 */
package com.xiaomi.onetrack.database.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

/**
 * 后台线程运行
 */
public class BackgroundHandler {

    private static final String logTag = s.d(new byte[]{}, "");
    private static String threadName = s.d(new byte[]{}, "");
    private static Handler handler;

    private static void ensureHandler(){
        // The outer check skips locking once the handler exists, and the inner check stops two
        // racing callers from starting two threads.
        if (handler == null){
            synchronized (BackgroundHandler.class){
                if (handler == null){
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable){
        ensureHandler();
        handler.post(runnable);
    }

    /**
     * The interval is a delay in milliseconds, as Handler.postDelayed takes it.
     */
    public static void postDelayed(Runnable runnable, long interval){
        try {
            ensureHandler();
            handler.postDelayed(runnable, interval);
        } catch (Throwable throwable){
                Logger.error(logTag, throwable.getMessage());
        }
    }
}
