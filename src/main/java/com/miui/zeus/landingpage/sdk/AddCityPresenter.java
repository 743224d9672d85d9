package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;

import java.util.List;

/**
 * Presenter contract of the add-city screen (implementation {@link AddCityPresenterImpl}). The
 * screen calls init() once after setContentView and onStop() from its own onStop.
 */
public interface AddCityPresenter extends BasePresenter {

    /** The hot-city grid: the locate entry (a GPS City) first, then the hot cities. */
    List<City> getHotCities();

    /** Every city that can be searched. */
    List<City> getAllCities();

    /** Runs a search; the screen receives it through filterCities(label). */
    void searchCities(String label);

    /** The city the user has just added (or located): makes it current and fetches its weather. */
    void onCityAdded(City city);

    /** True when the screen was opened only to pick a city code. */
    boolean isPickMode();

    /** Hands the picked city code back to the caller in pick mode. */
    void returnPickedCityCode(String cityCode);
}
