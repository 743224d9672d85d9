// Stand-in for Tencent's location SDK com.tencent.map.geolocation.TencentLocationRequest (TencentLocationSdk 7.x):
// how much of the address a fix carries (request level) and the update interval.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    /** Coordinates only. */
    public static final int REQUEST_LEVEL_GEO = 0;
    /** Plus a place name and address. */
    public static final int REQUEST_LEVEL_NAME = 1;
    /** Plus nation, province, city, district and street. */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    /** Plus the points of interest nearby. */
    public static final int REQUEST_LEVEL_POI = 4;

    private int requestLevel = REQUEST_LEVEL_GEO;
    private long interval = 10000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        if (requestLevel != REQUEST_LEVEL_GEO && requestLevel != REQUEST_LEVEL_NAME
                && requestLevel != REQUEST_LEVEL_ADMIN_AREA && requestLevel != REQUEST_LEVEL_POI) {
            throw new IllegalArgumentException("unknown request_level: " + requestLevel);
        }
        this.requestLevel = requestLevel;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public TencentLocationRequest setInterval(long interval) {
        if (interval < 0) {
            throw new IllegalArgumentException("interval should >= 0");
        }
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
