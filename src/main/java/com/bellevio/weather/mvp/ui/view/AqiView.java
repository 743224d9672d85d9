package com.bellevio.weather.mvp.ui.view;

import com.bellevio.weather.db.model.AqiInfo;

/**
 * View contract of the air-quality screen.
 */
public interface AqiView extends MvpView {

    void showAqiInfo(AqiInfo aqiInfo);

    void onLoadFailed();

    void onReload();
}
