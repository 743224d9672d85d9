package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.AqiInfo;

import java.util.List;

/**
 * Presenter contract of the AQI ranking screen (AqiRankingActivity).
 */
public interface z9 extends BasePresenter {

    /**
     * The ranked cities, best air first; the screen reverses this same list in place.
     */
    List<AqiInfo.Station> h0();

    /**
     * Opens the air quality of one ranked city.
     */
    void f0(String cid, String cityName, boolean gps);
}
