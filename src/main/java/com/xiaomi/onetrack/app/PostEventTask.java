package com.xiaomi.onetrack.app;

import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.event.model.EventBatch;

/**
 * Posts an event that carries a list of tracking addresses: EventBatch reads them from the event data and
 * the event store keeps one record per address.
 */
public class PostEventTask implements Runnable {
    public final String eventName;
    public final String category;
    public final String packageName;
    public final String extraInfo;

    public PostEventTask(String eventName, String category, String packageName, String extraInfo) {
        this.eventName = eventName;
        this.category = category;
        this.packageName = packageName;
        this.extraInfo = extraInfo;
    }

    @Override
    public void run() {
        EventStore.getInstance().submit(new EventBatch(eventName, packageName, category, extraInfo));
    }
}
