package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.AqiInfo;

import java.util.List;

/**
 * Presenter contract of the AQI ranking screen (AqiRankingActivity).
 */
public interface AqiRankingPresenter extends BasePresenter {

    /**
     * The ranked cities, best air first; the screen reverses this same list in place.
     */
    List<AqiInfo.Station> getStations();

    /**
     * Opens the air quality of one ranked city.
     */
    void openCityAqi(String cid, String cityName, boolean gps);
}
