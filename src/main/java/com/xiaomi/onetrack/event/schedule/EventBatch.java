package com.xiaomi.onetrack.event.schedule;

import com.xiaomi.onetrack.event.model.EventRecord;

import java.util.List;

/**
 * One batch of stored events as EventStore.loadEvents reads it for EventSender; isLastBatch when the store
 * holds no more due events after it. (Not event.model.EventBatch, which is a posted event.)
 */
public class EventBatch {
    public final int count;
    public final List<EventRecord> events;
    public final boolean isLastBatch;

    public EventBatch(int count, List<EventRecord> events, boolean isLastBatch) {
        this.count = count;
        this.events = events;
        this.isLastBatch = isLastBatch;
    }
}
