package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when a weather request for one city has finished, successfully or not.
 */
public class WeatherFinishedEvent {

    private long cityId;
    private boolean success;

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
