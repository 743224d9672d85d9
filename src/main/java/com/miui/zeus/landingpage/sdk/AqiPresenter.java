package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.mvp.model.AqiTransModel;

/**
 * Presenter contract of the air-quality screen (AqiActivity).
 */
public interface AqiPresenter extends BasePresenter {

    /**
     * Loads the air quality again (the retry button).
     */
    void loadAqiInfo();

    /**
     * The city the screen was started for.
     */
    AqiTransModel getAqiTransModel();

    /**
     * A photo was taken at this path: open its share card.
     */
    void sharePhoto(String photoPath);

    AqiInfo getAqiInfo();

    /**
     * Opens the national ranking.
     */
    void openAqiRanking();
}
