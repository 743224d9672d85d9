package com.bellevio.weather.mvp.ui.view;

import com.bellevio.weather.db.model.AqiInfo;

import java.util.List;

/**
 * View contract of the AQI ranking screen.
 */
public interface AqiRankingView extends MvpView {

    void showStations(List<AqiInfo.Station> stations);
}
