/*
 * Drives the air-quality screen. init reads the city passed in the intent, lets the view build
 * itself and starts loadAqiInfo, which asks the backend for that city's air data through
 * ApiClient. A good answer is stored in aqiInfo and handed to the view; anything else triggers
 * onLoadFailed and onReload. sharePhoto and the getters reuse the stored city and answer, so they
 * see only the last good load.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Intent;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.model.AqiTransModel;
import com.bellevio.weather.mvp.model.ShareDataModel;
import com.bellevio.weather.mvp.ui.activity.AqiRankingActivity;
import com.bellevio.weather.mvp.ui.activity.ShareActivity;
import com.bellevio.weather.mvp.ui.view.AqiView;
import com.bellevio.weather.util.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of AqiActivity: the city comes as "trans_model" (AqiTransModel); its air quality,
 * hourly chart, days, rank and stations come from the backend in one call.
 */
public class AqiPresenterImpl implements AqiPresenter {

    private Activity context;
    private AqiView view;
    private AqiTransModel transModel;
    private AqiInfo aqiInfo;
    /**
     * The request in flight, kept so that a new load can cancel it.
     */
    private Call<DataResult<AqiInfo>> call;

    public AqiPresenterImpl(Activity context, AqiView view) {
        // Only the view is checked here.
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        // The city must be read before loadAqiInfo, which goes straight to the retry view when the
        // city or its code is missing.
        transModel = (AqiTransModel) context.getIntent().getSerializableExtra("trans_model");
        view.initView();
        loadAqiInfo();
    }

    /**
     * A failed or refused answer leaves the last data and shows the retry view.
     */
    @Override
    public void loadAqiInfo() {
        if (transModel == null || transModel.getCityCode() == null) {
            view.onReload();
            return;
        }
        // Cancelling the earlier call keeps a retry from getting two answers; the cancelled call's
        // onFailure sees isCanceled and stays silent.
        if (call != null) {
            call.cancel();
        }
        call = ApiClient.getInstance().getApiService().getAqiInfo(transModel.getCityCode());
        call.enqueue(new CustomCallback<DataResult<AqiInfo>>() {
            @Override
            public void onResponse(Call<DataResult<AqiInfo>> call, Response<DataResult<AqiInfo>> response) {
                super.onResponse(call, response);
                // Once the activity is finishing, its views are no longer updated.
                if (context.isFinishing()) {
                    return;
                }
                // Success needs HTTP success, a body, the body's own success flag and a non-null
                // result; a 200 whose isSuccess is false counts as a failure.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                        && response.body().getResult() != null) {
                    aqiInfo = response.body().getResult();
                    view.showAqiInfo(aqiInfo);
                } else {
                    view.onLoadFailed();
                    view.onReload();
                }
            }

            @Override
            public void onFailure(Call<DataResult<AqiInfo>> call, Throwable t) {
                super.onFailure(call, t);
                if (call.isCanceled() || context.isFinishing()) {
                    return;
                }
                view.onLoadFailed();
                view.onReload();
            }
        });
    }

    @Override
    public AqiTransModel getAqiTransModel() {
        return transModel;
    }

    @Override
    public void sharePhoto(String photoPath) {
        ShareDataModel model = new ShareDataModel();
        // The type value and the bury tag go on the share card as given. City name and AQI are
        // filled in only when known, so a share made before the first good load carries no AQI.
        model.setType(100);
        model.setTitle(context.getString(R.string.aqi_share_title));
        model.setTips(context.getString(R.string.aqi_share_tips));
        model.setBury("aqiTakePhoto");
        model.setImagePath(photoPath);
        if (transModel != null) {
            model.setCityName(transModel.getCityName());
        }
        if (aqiInfo != null && aqiInfo.getAirNow() != null) {
            model.setAqi(aqiInfo.getAirNow().getAqi());
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("trans_model", model);
        context.startActivity(intent);
    }

    @Override
    public AqiInfo getAqiInfo() {
        return aqiInfo;
    }

    @Override
    public void openAqiRanking() {
        // The ranking screen loads its own data; nothing is passed to it.
        context.startActivity(new Intent(context, AqiRankingActivity.class));
    }
}
