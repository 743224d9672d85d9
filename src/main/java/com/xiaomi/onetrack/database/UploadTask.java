package com.xiaomi.onetrack.database;

import com.xiaomi.onetrack.app.EventData;
import com.xiaomi.onetrack.event.model.EventBatch;
import com.xiaomi.onetrack.event.model.EventRecord;
import com.xiaomi.onetrack.event.schedule.UploadScheduler;
import com.xiaomi.onetrack.util.Logger;

/**
 * Runs on the event store's background thread: stores the records of a valid event and schedules their
 * upload, at once for a real-time event.
 */
public class UploadTask implements Runnable {
    public final EventStore store;
    public final EventData event;

    public UploadTask(EventStore store, EventData event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        if (event == null || !event.isValid()) {
            Logger.w(UploadTask.class.getSimpleName(), "invalid event dropped");
            return;
        }
        if (event instanceof EventBatch && ((EventBatch) event).getEvents() != null) {
            for (EventRecord record : ((EventBatch) event).getEvents()) {
                EventStore.insert(store, record);
            }
        }
        if (event.getType() == EventData.TYPE_REALTIME) {
            UploadScheduler.getInstance().scheduleUpload(true);
        } else {
            UploadScheduler.getInstance().triggerNow();
        }
    }
}
