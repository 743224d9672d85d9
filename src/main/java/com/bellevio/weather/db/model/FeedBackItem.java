package com.bellevio.weather.db.model;

/**
 * A weather kind the user can report (WeatherFeedbackActivity): text, HeWeather condition code, and status 1
 * when selected.
 */
public class FeedBackItem {
    private String condTxt;

    private String condCode;

    private int status;

    public String getCondTxt() {
        return condTxt;
    }

    public String getCondCode() {
        return condCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FeedBackItem(String condTxt, String condCode) {
        this.condTxt = condTxt;
        this.condCode = condCode;
    }
}
