/*
 * Immutable record of one tracked event: its name, app id, channel and a secondary id/value pair,
 * with no setters, stamped once with the time it was created.
 */
package com.xiaomi.onetrack.api;

/**
 * One event as the host tracks it, read when its parameters are built.
 */
public class TrackEvent {
    private final String eventName;
    private final String appId;
    private final String channel;
    private final String secondaryId;
    private final String secondaryValue;
    private final long timestamp;

    public TrackEvent(String eventName, String appId, String channel, String secondaryId, String secondaryValue) {
        this.eventName = eventName;
        this.appId = appId;
        this.channel = channel;
        this.secondaryId = secondaryId;
        this.secondaryValue = secondaryValue;
        // The clock is read here, in milliseconds since the epoch, so the timestamp is when the
        // object was built, not when it is later read or sent.
        this.timestamp = System.currentTimeMillis();
    }

    public String getEventName() {
        return eventName;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
