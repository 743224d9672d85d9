package com.bellevio.weather.http.request;

/**
 * Registers the push token of this device together with the GPS city.
 */
public class RequestPushToken {

    /**
     * Vendor push channels; the names are sent as they are.
     */
    public enum PushChannel {
        hms_android,
        vivo_android,
        opoo_android
    }

    private String cid;
    private String latitude;
    private String longitude;
    private String registrationId;
    private PushChannel pushChannel;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.pushChannel = pushChannel;
    }
}
