package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.FeedBackItem;
import com.bellevio.weather.db.model.WeatherInfo;

import java.util.ArrayList;

/**
 * Presenter contract of the weather feedback screen (WeatherFeedbackActivity).
 */
public interface WeatherFeedbackPresenter extends BasePresenter {

    /**
     * Sends the chosen weather; the result comes back through showLoadResult.
     */
    void submitFeedback(FeedBackItem item);

    /**
     * How the screen was started; "task" when it is part of a task.
     */
    String getType();

    /**
     * The live weather of the city.
     */
    WeatherInfo.Weather getLiveWeather();

    /**
     * Condition code of the weather sent.
     */
    String getFeedbackCondCode();

    /**
     * Condition text of the weather sent.
     */
    String getFeedbackCondText();

    City getCity();

    /**
     * The weathers offered; empty when the screen should offer its own list.
     */
    ArrayList<FeedBackItem> getFeedbackItems();
}
