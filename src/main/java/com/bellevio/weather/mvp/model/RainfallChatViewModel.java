package com.bellevio.weather.mvp.model;

import android.graphics.Point;

import java.util.Date;

/**
 * One sample of the rainfall chart (RainfallChartView): its place on the chart and its time.
 */
public class RainfallChatViewModel {

    private Point point;
    private Date time;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
