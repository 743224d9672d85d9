package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;

import java.util.List;

/**
 * Presenter contract of the city management screen (implementation {@link ta}).
 */
public interface ba extends BasePresenter {

    /** The user's cities, the live list the screen edits. */
    List<City> Y();

    /** Id of the selected city. */
    long M();

    /** Selects the city with this id. */
    void l(long cityId);

    /** True when the caller waits for a result ("forResult"), so closing hands one back. */
    boolean k0();

    /** Opens the add-city screen for a result. */
    void z();

    /** No city left: the add-city screen must open. */
    void C();
}
