/*
 * Loads the AQI ranking on init and keeps it in one list that the view and getStations share. The
 * list object never changes: each good answer clears and refills it, so references the screen and
 * its adapter already hold see the new rows. openCityAqi passes a city to AqiActivity under the
 * same "trans_model" key that AqiPresenterImpl reads.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.model.AqiTransModel;
import com.bellevio.weather.mvp.ui.activity.AqiActivity;
import com.bellevio.weather.mvp.ui.view.AqiRankingView;
import com.bellevio.weather.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of AqiRankingActivity: the national ranking from the backend.
 */
public class AqiRankingPresenterImpl implements AqiRankingPresenter {

    private Activity context;
    private AqiRankingView view;
    /**
     * Final and shared: the screen may reverse it in place, and a later answer replaces its
     * contents.
     */
    private final List<AqiInfo.Station> stations = new ArrayList<>();

    public AqiRankingPresenterImpl(Activity context, AqiRankingView view) {
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        view.initView();
        ApiClient.getInstance().getApiService().getAqiRanking().enqueue(new CustomCallback<DataResult<List<AqiInfo.Station>>>() {
            @Override
            public void onResponse(Call<DataResult<List<AqiInfo.Station>>> call, Response<DataResult<List<AqiInfo.Station>>> response) {
                super.onResponse(call, response);
                // A finishing screen, an HTTP error, an empty body, a refused answer or a null
                // result all leave the list untouched.
                if (context.isFinishing() || !response.isSuccessful() || response.body() == null
                        || !response.body().isSuccess() || response.body().getResult() == null) {
                    return;
                }
                // Clearing and refilling keeps the same list object the screen already holds.
                stations.clear();
                stations.addAll(response.body().getResult());
                view.showStations(stations);
            }
        });
    }

    @Override
    public List<AqiInfo.Station> getStations() {
        return stations;
    }

    @Override
    public void openCityAqi(String cid, String cityName, boolean gps) {
        // The gps flag goes to the air-quality screen together with the city code and name.
        AqiTransModel model = new AqiTransModel();
        model.setCityCode(cid);
        model.setCityName(cityName);
        model.setGps(gps);
        Intent intent = new Intent(context, AqiActivity.class);
        intent.putExtra("trans_model", model);
        context.startActivity(intent);
    }
}
