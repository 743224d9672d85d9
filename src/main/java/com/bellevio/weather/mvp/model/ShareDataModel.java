/*
 * Serializable description of one share page, filled through setters and read through getters, one
 * pair per field.
 */
package com.bellevio.weather.mvp.model;

import java.io.Serializable;

/**
 * What a share page shows (extra "trans_model" of ShareActivity). Type 100 is the AQI photo card;
 * bury names the page for analytics.
 */
public class ShareDataModel implements Serializable {

    /**
     * Plain int with no named constants in the class; 0 when unset, which is not the AQI card
     * value 100.
     */
    private int type;
    private String title;
    private String tips;
    private String bury;
    /**
     * Path of the picture to share; null until set.
     */
    private String imagePath;
    private String cityName;
    /**
     * Primitive int, so 0 when unset, which cannot be told apart from a reading of 0.
     */
    private int aqi;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBury() {
        return bury;
    }

    public void setBury(String bury) {
        this.bury = bury;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }
}
