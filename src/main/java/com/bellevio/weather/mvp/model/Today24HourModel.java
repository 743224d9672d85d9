/*
 * Groups the value holders used to lay out a 24-hour forecast. Each nested type pairs an
 * android.graphics Point or Rect with the value placed there. The outer class has no members of
 * its own and serves only as a namespace. Every nested type except LabelItem is declared
 * Serializable.
 */
package com.bellevio.weather.mvp.model;

import android.graphics.Point;
import android.graphics.Rect;

import java.io.Serializable;
import java.util.Date;

public class Today24HourModel implements Serializable {

    /**
     * One temperature reading with its time, its status text and the point where it sits.
     */
    public static class TempItem implements Serializable {
        private Point point;
        private int temp;
        private Date time;
        private String weatherStatus;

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

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public String getWeatherStatus() {
            return weatherStatus;
        }

        public void setWeatherStatus(String weatherStatus) {
            this.weatherStatus = weatherStatus;
        }
    }

    /**
     * An hour value paired with the rectangle it occupies; the setter stores any int with no range
     * check.
     */
    public static class HourItem implements Serializable {

        private Rect rect;
        private int hour;

        public Rect getRect() {
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }
    }

    /**
     * Wind text carrying both a rectangle and a point, so a caller can position it by either one.
     */
    public static class WindItem implements Serializable {
        private Rect rect;
        private Point point;
        private String wind;

        public Rect getRect() {
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public String getWind() {
            return wind;
        }

        public void setWind(String wind) {
            this.wind = wind;
        }
    }

    /**
     * A weather condition code for one slot. hour and time are stored separately, and this class
     * does not keep them consistent with each other.
     */
    public static class WeatherStatusItem implements Serializable {
        private Point point;
        private String condCode;
        private Date time;
        private int hour;

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public String getCondCode() {
            return condCode;
        }

        public void setCondCode(String condCode) {
            this.condCode = condCode;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }
    }

    /**
     * Unlike its sibling types, this class is not Serializable. Its rectangle is read and written
     * through getRect2 and setRect2 rather than getRect and setRect.
     */
    public static class LabelItem {
        private String desc;
        private Rect rect;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Rect getRect2() {
            return rect;
        }

        public void setRect2(Rect rect) {
            this.rect = rect;
        }
    }
}
