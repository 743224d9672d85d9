package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;

import java.util.List;

/**
 * Presenter contract of the add-city screen (implementation {@link na}). The screen calls y()
 * once after setContentView and onStop() from its own onStop.
 */
public interface v9 extends BasePresenter {

    /** The hot-city grid: the locate entry (a GPS City) first, then the hot cities. */
    List<City> X();

    /** Every city that can be searched. */
    List<City> d0();

    /** Runs a search; the screen receives it through filterCities(label). */
    void W(String label);

    /** The city the user has just added (or located): makes it current and fetches its weather. */
    void T(City city);

    /** True when the screen was opened only to pick a city code. */
    boolean l0();

    /** Hands the picked city code back to the caller in pick mode. */
    void j0(String cityCode);
}
