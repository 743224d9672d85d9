/*
 * Hands event posting to TaskExecutor: postEvent wraps the four strings in a PostEventTask and
 * postEventAsync wraps them in an EventTask; neither method does anything beyond submitting its
 * task.
 */
package com.xiaomi.onetrack.app;

import com.xiaomi.onetrack.util.TaskExecutor;

import ijiami_1011.s.s.s;

public class EventPoster {
    private static final String TAG = s.d(new byte[]{}, "");

    public static void postEvent(String eventName, String category,
                                 String packageName, String extraInfo) {
        TaskExecutor.execute(new PostEventTask(eventName, category, packageName, extraInfo));
    }

    public static void postEventAsync(String eventName, String category,
                                      String packageName, String extraInfo) {
        TaskExecutor.execute(new EventTask(eventName, category, packageName, extraInfo));
    }
}
