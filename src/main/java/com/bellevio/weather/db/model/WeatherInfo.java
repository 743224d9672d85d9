package com.bellevio.weather.db.model;

import java.util.List;

/**
 * Everything the server returns for one city (DataResult<WeatherInfo>): the city, current conditions, minute
 * rain, hourly and daily forecasts, life indices, air quality and warnings. It is cached in memory by local city
 * id and stored as JSON in WeatherStore. The nested types are the db.model classes of the same names.
 */
public class WeatherInfo {
    private City city;

    /** Publish time, epoch ms. */
    private long createTime;

    /** When this client received it, epoch ms. */
    private long updateTime;

    private Weather weather;

    private Minute minute;

    private List<HourlyWeather> hourlyWeatherList;

    private List<ForecastWeather> forecastWeatherList;

    private List<LifeStyle> lifeStyleList;

    private Air air;

    private List<Alarm> alarmList;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Weather getWeather() {
        return weather;
    }

    public Minute getMinute() {
        return minute;
    }

    public void setMinute(Minute minute) {
        this.minute = minute;
    }

    public List<HourlyWeather> getHourlyWeatherList() {
        return hourlyWeatherList;
    }

    public List<ForecastWeather> getForecastWeatherList() {
        return forecastWeatherList;
    }

    public List<LifeStyle> getLifeStyleList() {
        return lifeStyleList;
    }

    public Air getAir() {
        return air;
    }

    public List<Alarm> getAlarmList() {
        return alarmList;
    }

    public static class Weather extends com.bellevio.weather.db.model.Weather {
    }

    public static class LifeStyle extends com.bellevio.weather.db.model.LifeStyle {
    }

    public static class Air extends com.bellevio.weather.db.model.Air {
    }

    public static class Alarm extends com.bellevio.weather.db.model.Alarm {
        /** The warning's own text and its publish time ("yyyy-MM-dd HH:mm:ss"). */
        private String txt;
        private String pubTime;

        public String getTxt() {
            return txt;
        }

        public String getPubTime() {
            return pubTime;
        }
    }

    public static class HourlyWeather extends com.bellevio.weather.db.model.HourlyWeather {
    }

    public static class ForecastWeather extends com.bellevio.weather.db.model.ForecastWeather {
    }

    /** Minute-level rain of the next two hours. */
    public static class Minute {
        private boolean hasWater;

        private String summary;

        private List<Rainfall> rainfallList;

        public boolean isHasWater() {
            return hasWater;
        }

        public String getSummary() {
            return summary;
        }

        public List<Rainfall> getRainfallList() {
            return rainfallList;
        }
    }
}
