package com.bellevio.weather.mvp.ui.view;

import com.bellevio.weather.db.model.City;

import java.util.List;

/**
 * View contract of the add-city screen: its search field filters the city list the presenter
 * supplies.
 */
public interface AddCityView extends MvpView {

    void setListeners();

    void filterCities(String label);

    void showCities(List<City> cities);
}
