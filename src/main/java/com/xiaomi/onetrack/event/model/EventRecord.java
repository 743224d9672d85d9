/*
 * Mutable holder for one event row, with plain accessors for its names, category, app id, session
 * id, timestamp, type, level and id. isValid accepts a record only when category, appId and
 * sessionId are all non-empty.
 */
package com.xiaomi.onetrack.event.model;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

public class EventRecord {

    public static final int KIND_FIRST = 0;

    public static final int KIND_SECOND = 1;

    public static final int KIND_THIRD = 2;

    private static final String logTag = s.d(new byte[]{}, "");

    /**
     * Starts as an empty string, while category starts as null until it is set.
     */
    private String eventName = "";

    private String category;

    private String appId = "";

    private String sessionId = "";
    /**
     * When EventBatch builds the record, this is its creation time in epoch milliseconds from
     * System.currentTimeMillis.
     */
    private long timestamp;
    private int type;
    private int level = 0;
    /**
     * Like type, this starts at 0 until setId is called.
     */
    private int id;

    /**
     * 数据是否有效
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so a setter given null makes the record
        // invalid; the catch path also returns false.
        try {
            return !TextUtils.isEmpty(category) &&
                    !TextUtils.isEmpty(appId) &&
                    !TextUtils.isEmpty(sessionId);
        } catch (Exception e) {
            Logger.debug(logTag, s.d(new byte[]{}, "") + e.getMessage());
        }
        return false;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
