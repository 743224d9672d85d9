/*
 * Write-only device profile used as the body of both user/token/new and user/token/update in
 * APIService; fields are set one by one and read only when the object is serialized.
 */
package com.bellevio.weather.http.request;

/**
 * Device details sent when asking for a new token and when updating an existing one.
 */
public class RequestUserNewToken {
    private String brand;
    private String channel;
    private String deviceId;
    private String pushId;
    /**
     * Primitive ints, so type and version are 0 when not set and cannot be told apart from an
     * explicit 0.
     */
    private int type;
    private int version;
    /**
     * Text, unlike the int version above; the two are set separately and nothing ties one to the
     * other.
     */
    private String versionCode;
    /**
     * Height and width travel as strings, e.g. "1920" and "1080", not as ints.
     */
    private String height;
    private String width;
    /**
     * Primitive booleans: mfrChannel and sdCard are false when not set.
     */
    private boolean mfrChannel;
    private String model;
    private boolean sdCard;
    private String systemCode;
    private String systemName;
    private String systemSdk;
    private String product;
    private String manufacturer;
    /**
     * Stored as given; no format is checked here.
     */
    private String language;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setMfrChannel(boolean mfrChannel) {
        this.mfrChannel = mfrChannel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdCard(boolean sdCard) {
        this.sdCard = sdCard;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setSystemSdk(String systemSdk) {
        this.systemSdk = systemSdk;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
