/*
 * Serializable carrier of one city for the air-quality screen, with a getter and setter for each
 * of its five fields.
 */
package com.bellevio.weather.mvp.model;

import java.io.Serializable;

/**
 * The city handed to the air-quality screen (extra "trans_model").
 */
public class AqiTransModel implements Serializable {

    private String cityCode;
    private String cityName;
    /**
     * Boxed, so coordinates stay null when unset; unboxing getLat() or getLon() into a double then
     * throws NullPointerException.
     */
    private Double lat;
    private Double lon;
    /**
     * False unless setGps(true) is called.
     */
    private boolean gps;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }
}
