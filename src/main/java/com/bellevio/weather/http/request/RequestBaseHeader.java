/*
 * Holds the common request values as write-only fields, set one by one and then serialized into
 * the "baseRequest" header; nothing in the class reads them back.
 */
package com.bellevio.weather.http.request;

/**
 * Common request data, sent as the encrypted JSON header "baseRequest" with every call.
 */
public class RequestBaseHeader {
    private String deviceId;
    private String pushId;
    private boolean mfrChannel;
    private String brand;
    private String appVersion;
    private String appId;
    private String cid;
    /**
     * Boxed, so latitude and longitude stay null until set, unlike coordinateSystem, which is 0
     * until set.
     */
    private Double lat;
    private Double lon;
    private int coordinateSystem;
    /**
     * Null until setUid runs; the setter takes a primitive long, so once set it cannot be cleared
     * back to null.
     */
    private Long uid;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setMfrChannel(boolean mfrChannel) {
        this.mfrChannel = mfrChannel;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setCoordinateSystem(int coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
