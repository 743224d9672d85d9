package com.bellevio.weather.db.model;

import com.bellevio.weather.helper.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the user follows, kept in memory and loaded from the City table on first use. The GPS city, if any,
 * is first. The selected city is the one the home page shows.
 */
public class UserCity {
    private static List<City> cities;
    private static City gpsCity;
    private static City selectCity;

    private UserCity() {
    }

    /** Reloads the list from the City table, with the GPS city first. */
    public static synchronized void updateCities() {
        List<City> stored = DbHelper.getInstance().queryAll(City.class);
        List<City> list = new ArrayList<>();
        gpsCity = null;
        for (City city : stored) {
            if (city.isGps()) {
                gpsCity = city;
                list.add(0, city);
            } else {
                list.add(city);
            }
        }
        cities = list;
    }

    /** The live list; loaded on first use. */
    public static synchronized List<City> getCities() {
        if (cities == null) {
            updateCities();
        }
        return cities;
    }

    public static synchronized void setCities(List<City> list) {
        cities = list;
    }

    public static synchronized boolean hasCity() {
        return !getCities().isEmpty();
    }

    /** Appends the city unless an equal one is in the list. */
    public static synchronized void addCity(City city) {
        if (city != null && !getCities().contains(city)) {
            cities.add(city);
        }
    }

    public static synchronized City getGpsCity() {
        getCities();
        return gpsCity;
    }

    /** Makes the city the GPS city: it replaces the GPS city in the list, or goes first. */
    public static synchronized void setGpsCity(City city) {
        List<City> list = getCities();
        gpsCity = city;
        if (city == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isGps()) {
                list.set(i, city);
                return;
            }
        }
        list.add(0, city);
    }

    /** The selected city; without one, the GPS city, else the first city, else null. */
    public static synchronized City getSelectCity() {
        if (selectCity != null) {
            return selectCity;
        }
        if (getGpsCity() != null) {
            return gpsCity;
        }
        return cities.isEmpty() ? null : cities.get(0);
    }

    public static synchronized void setSelectCity(City city) {
        selectCity = city;
    }
}
