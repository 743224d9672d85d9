/*
 * Finds the city the same way the detail screen does. Each submit sends one chosen weather through
 * the API client and reports the outcome to the view through showLoadResult. init must run first
 * because it sets city and type. The last submitted item is kept, so the condition getters
 * describe what was sent whether or not the request succeeded. Live weather is read from
 * WeatherCache on every call.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.FeedBackItem;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.ui.view.LoadingView;
import com.bellevio.weather.util.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of WeatherFeedbackActivity. The city comes as "cityId" (the GPS city when absent), the
 * start's kind as "type"; the chosen weather is posted to the backend for the city.
 */
public class WeatherFeedbackPresenterImpl implements WeatherFeedbackPresenter {

    private Activity context;
    private LoadingView view;
    private City city;
    private String type;
    /**
     * Set before the request goes out and never reset; it stays null until the first submit that
     * has both a city and an item.
     */
    private FeedBackItem sentItem;

    public WeatherFeedbackPresenterImpl(Activity context, LoadingView view) {
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        // 0 means the extra is missing. An unknown id also falls back to the GPS city, which may
        // itself be null.
        long cityId = context.getIntent().getLongExtra("cityId", 0);
        if (cityId != 0) {
            city = DbHelper.getInstance().querySingle(City.class, City_Table.id.eq(cityId));
        }
        if (city == null) {
            city = UserCity.getGpsCity();
        }
        type = context.getIntent().getStringExtra("type");
        view.initView();
        // showLoading shows the picker.
        view.showLoading();
    }

    /**
     * Without a city there is nowhere to send the report: it fails at once.
     */
    @Override
    public void submitFeedback(FeedBackItem item) {
        // A null item fails the same way, and no request is sent.
        if (city == null || item == null) {
            view.showLoadResult(false);
            return;
        }
        sentItem = item;
        ApiClient.getInstance().getApiService().postWeatherFeedback(city.getCode(), item.getCondCode())
                .enqueue(new CustomCallback<DataResult>() {
                    @Override
                    public void onResponse(Call<DataResult> call, Response<DataResult> response) {
                        super.onResponse(call, response);
                        // Once the activity is finishing the view is left alone, so a late
                        // response does not update a closing screen.
                        if (context.isFinishing()) {
                            return;
                        }
                        // Success needs all three: an HTTP 2xx status, a body, and the body's own
                        // success flag. For example, a 200 whose body reports failure is shown as
                        // failed.
                        view.showLoadResult(response.isSuccessful() && response.body() != null && response.body().isSuccess());
                    }

                    @Override
                    public void onFailure(Call<DataResult> call, Throwable t) {
                        super.onFailure(call, t);
                        if (context.isFinishing()) {
                            return;
                        }
                        view.showLoadResult(false);
                    }
                });
    }

    @Override
    public String getType() {
        // A start without "type" reads as "", so callers can compare it without a null check.
        return type == null ? "" : type;
    }

    @Override
    public WeatherInfo.Weather getLiveWeather() {
        if (city == null) {
            return null;
        }
        // Read fresh on each call, so it reflects whatever weather was stored most recently.
        WeatherInfo info = WeatherCache.get(city.getId());
        return info == null ? null : info.getWeather();
    }

    @Override
    public String getFeedbackCondCode() {
        return sentItem == null ? null : sentItem.getCondCode();
    }

    @Override
    public String getFeedbackCondText() {
        return sentItem == null ? null : sentItem.getCondTxt();
    }

    @Override
    public City getCity() {
        return city;
    }

    /**
     * The backend serves no list of weathers to choose from, so the screen offers its own.
     */
    @Override
    public ArrayList<FeedBackItem> getFeedbackItems() {
        return new ArrayList<>();
    }
}
