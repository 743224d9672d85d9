package com.bellevio.weather.mvp.model;

import android.graphics.Point;

/**
 * One point of a temperature line in the forecast chart: where it is drawn and the temperature it
 * shows.
 */
public class ChartPointModel {
    private Point point;
    private int temp;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
