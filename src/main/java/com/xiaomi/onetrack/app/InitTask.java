package com.xiaomi.onetrack.app;

import android.content.Context;

import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.event.schedule.UploadScheduler;

/**
 * Starts the SDK in the background: keeps the application context, opens the event store (which clears
 * expired events) and schedules the upload of the events left from earlier runs.
 */
public class InitTask implements Runnable {
    public final EventInitializer owner;
    public final Context appContext;

    public InitTask(EventInitializer owner, Context appContext) {
        this.owner = owner;
        this.appContext = appContext;
    }

    @Override
    public void run() {
        AppContext.init(appContext);
        EventStore.init(appContext);
        UploadScheduler.getInstance().triggerNow();
    }
}
