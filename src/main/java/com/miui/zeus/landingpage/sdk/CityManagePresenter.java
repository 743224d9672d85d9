package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.ui.activity.CityManagementActivity;
import com.bellevio.weather.mvp.ui.activity.ShareHomeActivity;
import com.bellevio.weather.mvp.ui.view.HomeView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the home (weather) tab: the cities shown as pages, the current one, and the
 * toolbar actions. The city title opens the city management screen under request code 100, whose
 * result MainActivity hands back to the tab.
 */
public class CityManagePresenter implements CityManageView {
    /** Request code of the city management screen; MainActivity forwards its result to the tab. */
    public static final int REQUEST_CITY_MANAGE = 100;

    private final Context context;
    private final HomeView view;
    private List<City> cities = new ArrayList<>();
    private City currentCity;

    public CityManagePresenter(Context context, HomeView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        cities = new ArrayList<>(UserCity.getCities());
        currentCity = UserCity.getSelectCity();
        view.initView();
        view.initListeners();
    }

    @Override
    public City getCurrentCity() {
        return currentCity;
    }

    @Override
    public void setCurrentCity(City currentCity) {
        this.currentCity = currentCity;
    }

    @Override
    public String getCityName(City city) {
        return city == null ? "" : city.getCityName();
    }

    @Override
    public void showCityList(List<City> cityList) {
        updateCities(cityList);
    }

    @Override
    public void onResume() {
        if (currentCity == null) {
            currentCity = UserCity.getSelectCity();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public List<City> getCityList() {
        return cities;
    }

    @Override
    public List<City> getCities() {
        return cities;
    }

    /** Takes a copy, so later edits of the caller's list do not change the pages. */
    @Override
    public void updateCities(List<City> cityList) {
        cities = cityList == null ? new ArrayList<>() : new ArrayList<>(cityList);
        if (currentCity == null || !cities.contains(currentCity)) {
            currentCity = UserCity.getSelectCity();
        }
    }

    /** Requests fresh weather for every city: the GPS city by locating, the others by code. */
    @Override
    public void refresh() {
        for (City city : cities) {
            if (city.isGps()) {
                WeatherIntentService.startLocating(context);
            } else {
                WeatherIntentService.startCityRequest(context, city);
            }
        }
    }

    @Override
    public void dismiss() {
    }

    /**
     * The theme background key of the city: the screen background of its cached weather
     * condition ("screen_default" without weather).
     */
    @Override
    public String getCityKey(City city) {
        String condCode = null;
        if (city != null) {
            WeatherInfo weatherInfo = WeatherCache.get(city.getId());
            if (weatherInfo != null && weatherInfo.getWeather() != null) {
                condCode = weatherInfo.getWeather().getCondCode();
            }
        }
        return WeatherTextHelper.screenBackgroundName(condCode);
    }

    @Override
    public void handleCityInfoClick() {
        Analytics.onEvent("clickCityTitle");
        CityManagementActivity.start(context, currentCity == null ? 0 : currentCity.getId(),
                REQUEST_CITY_MANAGE);
    }

    @Override
    public void handleShareClick() {
        if (currentCity == null) {
            return;
        }
        Intent intent = new Intent(context, ShareHomeActivity.class);
        intent.putExtra("cityId", currentCity.getId());
        if (!(context instanceof android.app.Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
