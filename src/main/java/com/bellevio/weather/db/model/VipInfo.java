package com.bellevio.weather.db.model;

/**
 * The user's VIP period; startTime and endTime are epoch seconds.
 */
public class VipInfo {
    private boolean active;

    private long startTime;

    private long endTime;

    public boolean isActive() {
        return active;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
