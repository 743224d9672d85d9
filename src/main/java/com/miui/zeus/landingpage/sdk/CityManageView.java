/*
 * Declares what a city-list screen must offer: reading and setting the current city, showing,
 * refreshing and updating its cities, deriving a city's name and key, and handling info and share
 * clicks.
 */
package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;

import java.util.List;

/**
 * 城市列表页面
 */
public interface CityManageView extends BasePresenter {
    City getCurrentCity();

    void setCurrentCity(City currentCity);

    String getCityName(City city);

    void showCityList(List<City> cityList);

    void onResume();

    void onStart();

    List<City> getCityList();

    void refresh();

    void dismiss();

    List<City> getCities();

    void updateCities(List<City> cities);

    String getCityKey(City city);

    void handleCityInfoClick();

    void handleShareClick();
}
