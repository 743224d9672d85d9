/*
 * When run, wraps its four strings in an UploadEvent and submits it to the shared event store, on
 * whatever thread executes the runnable.
 */
package com.xiaomi.onetrack.app;

import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.event.UploadEvent;

/**
 * Posts a single event with its data.
 */
public class EventTask implements Runnable {
    public final String eventName;
    public final String category;
    public final String packageName;
    public final String extraInfo;

    public EventTask(String eventName, String category, String packageName, String extraInfo) {
        this.eventName = eventName;
        this.category = category;
        this.packageName = packageName;
        this.extraInfo = extraInfo;
    }

    @Override
    public void run() {
        // Package name goes before category here, unlike in this class's constructor; keep this
        // order if either signature changes.
        EventStore.getInstance().submit(new UploadEvent(eventName, packageName, category, extraInfo));
    }
}
