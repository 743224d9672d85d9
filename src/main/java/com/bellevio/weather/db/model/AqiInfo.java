/*
 * Read-only container for one city's AQI screen: the outer object groups a current Air reading, an
 * hourly AQI series, a list of Air readings, a Rank and a list of Station entries. None of the
 * fields has a constructor or setter except Station.gps, so apart from that flag nothing in this
 * file writes the values. Callers only read them through the getters. A list or nested object
 * nobody filled is null, since no field has a default.
 */
package com.bellevio.weather.db.model;

import java.util.Date;
import java.util.List;

/**
 * The AQI page data of one city: current reading, hourly and daily AQI, national rank and nearby stations.
 */
public class AqiInfo {
    private Air airNow;

    /**
     * Each Hourly pairs one AQI value with its time, so this list is a series of AQI values over
     * time.
     */
    private List<Hourly> hourlyList;

    private List<Air> airList;

    private Rank rankInfo;

    /**
     * Entries of the ranking, each with a cid, a city name and an AQI. The gps flag is the one
     * value a caller can change afterwards, to mark the located city among them.
     */
    private List<Station> station;

    public Air getAirNow() {
        return airNow;
    }

    public List<Hourly> getHourlyList() {
        return hourlyList;
    }

    public List<Air> getAirList() {
        return airList;
    }

    public Rank getRankInfo() {
        return rankInfo;
    }

    public List<Station> getStation() {
        return station;
    }

    /** A reading: AQI, pollutants (µg/m³, CO in mg/m³), the advice for each, and where it was measured. */
    public static class Air {
        private Date date;

        private int aqi;

        private int aqiAverage;

        private int pm25;

        private int pm10;

        private int so2;

        private int no2;

        private int o3;

        /**
         * CO is the only pollutant held as a float. Going by the class comment it is in mg/m³,
         * while the int pollutants above are µg/m³.
         */
        private float co;

        /**
         * Each tip field pairs with the pollutant field of the same kind; note that pm2p5Tip goes
         * with pm25.
         */
        private String pm2p5Tip;

        private String pm10Tip;

        private String so2Tip;

        private String no2Tip;

        private String o3Tip;

        private String coTip;

        private String stationName;

        /**
         * Distance is kept as text, so any unit or formatting arrives with the value and is not
         * computed here.
         */
        private String distance;

        public Date getDate() {
            return date;
        }

        public int getAqi() {
            return aqi;
        }

        public int getAqiAverage() {
            return aqiAverage;
        }

        public int getPm25() {
            return pm25;
        }

        public int getPm10() {
            return pm10;
        }

        public int getSo2() {
            return so2;
        }

        public int getNo2() {
            return no2;
        }

        public int getO3() {
            return o3;
        }

        public float getCo() {
            return co;
        }

        public String getPm2p5Tip() {
            return pm2p5Tip;
        }

        public String getPm10Tip() {
            return pm10Tip;
        }

        public String getSo2Tip() {
            return so2Tip;
        }

        public String getNo2Tip() {
            return no2Tip;
        }

        public String getO3Tip() {
            return o3Tip;
        }

        public String getCoTip() {
            return coTip;
        }

        public String getStationName() {
            return stationName;
        }

        public String getDistance() {
            return distance;
        }
    }

    /** The AQI of one hour. */
    public static class Hourly {
        private int aqi;

        private Date time;

        public int getAqi() {
            return aqi;
        }

        public Date getTime() {
            return time;
        }
    }

    /** The city's place in the national AQI ranking. */
    public static class Rank {
        private int rank;

        private int rankTotal;

        public int getRank() {
            return rank;
        }

        public int getRankTotal() {
            return rankTotal;
        }
    }

    /** A city of the ranking; gps marks the user's located city. */
    public static class Station {
        private String cid;

        private String cityName;

        private int aqi;

        /**
         * False until setGps is called; this is the only field in AqiInfo with a setter.
         */
        private boolean gps;

        public String getCid() {
            return cid;
        }

        public String getCityName() {
            return cityName;
        }

        public int getAqi() {
            return aqi;
        }

        public boolean isGps() {
            return gps;
        }

        public void setGps(boolean gps) {
            this.gps = gps;
        }
    }
}
