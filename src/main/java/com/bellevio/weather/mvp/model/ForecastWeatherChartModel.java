package com.bellevio.weather.mvp.model;

/**
 * One day of the daily-forecast chart: its highest and lowest temperature.
 */
public class ForecastWeatherChartModel {
    private int maxTemp;
    private int minTemp;

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }
}
