/*
 * Starts one-time background setup: init creates the single instance on its first call, and the
 * constructor queues an InitTask on TaskExecutor with the application context; later calls do
 * nothing.
 */
package com.xiaomi.onetrack.app;

import android.content.Context;

import com.xiaomi.onetrack.util.TaskExecutor;

import ijiami_1011.s.s.s;

public class EventInitializer {
    private static final String TAG = s.d(new byte[]{}, "");
    private static EventInitializer instance;

    private EventInitializer(Context context) {
        Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new InitTask(this, appContext));
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new EventInitializer(context);
        }
    }
}
