package com.bellevio.weather.db.model;

/**
 * One pollutant of the AQI page handed to AqiTipsDialog: type ("PM25", "PM10", "SO2", "NO2", "O3", "CO"),
 * value, quality level and advice.
 */
public class AirDetailTips {
    private String type;

    private String value;

    private String qlty;

    private String tip;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setQlty(String qlty) {
        this.qlty = qlty;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
