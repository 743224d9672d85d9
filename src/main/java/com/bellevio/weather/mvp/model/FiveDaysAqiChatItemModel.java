package com.bellevio.weather.mvp.model;

import android.graphics.RectF;

import java.util.Date;

/**
 * One hourly bar of the AQI chart (AqiFiveDaysView): value and level text, its hour and where it
 * is drawn.
 */
public class FiveDaysAqiChatItemModel {

    private String aqiValue;
    private String aqiStatus;
    private Date date;
    private RectF rectF;

    public String getAqiValue() {
        return aqiValue;
    }

    public void setAqiValue(String aqiValue) {
        this.aqiValue = aqiValue;
    }

    public String getAqiStatus() {
        return aqiStatus;
    }

    public void setAqiStatus(String aqiStatus) {
        this.aqiStatus = aqiStatus;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }
}
