package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;

import java.util.List;

/**
 * Presenter contract of the city management screen (implementation {@link CityManagementPresenterImpl}).
 */
public interface CityManagementPresenter extends BasePresenter {

    /** The user's cities, the live list the screen edits. */
    List<City> getCities();

    /** Id of the selected city. */
    long getSelectedCityId();

    /** Selects the city with this id. */
    void setSelectedCityId(long cityId);

    /** True when the caller waits for a result ("forResult"), so closing hands one back. */
    boolean isForResult();

    /** Opens the add-city screen for a result. */
    void openAddCity();

    /** No city left: the add-city screen must open. */
    void onNoCityLeft();
}
