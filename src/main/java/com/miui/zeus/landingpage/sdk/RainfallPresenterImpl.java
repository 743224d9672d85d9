/*
 * Loads what the rain radar screen shows. init resolves the city and its cached weather, builds
 * the view and starts the radar request. Each radar frame's image is then fetched on its own and
 * stored on the frame, and the screen is told as each one arrives. A map tap replaces the shown
 * weather with a copy carrying that point's minute rain. Both backend calls are kept in fields so
 * a new tap or closing the screen can cancel them.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.response.QPFResponse;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.ui.activity.RainfallActivity;
import com.bellevio.weather.mvp.ui.activity.WeatherFeedbackActivity;
import com.bellevio.weather.mvp.ui.view.CityWeatherView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.CollectionUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of RainfallActivity. The city is the "cityId" extra (the launcher shortcut), else the
 * GPS city, else the selected one. The radar frames and the minute rain of a tapped point come from
 * the backend; the frame images are loaded before they are handed to the map.
 */
public class RainfallPresenterImpl implements RainfallPresenter {

    private RainfallActivity context;
    private CityWeatherView view;
    private City city;
    private WeatherInfo weatherInfo;
    private Call<DataResult<QPFResponse>> qpfCall;
    private Call<DataResult<WeatherInfo.Minute>> minuteCall;

    public RainfallPresenterImpl(RainfallActivity context, CityWeatherView view) {
        // Only the view is checked here; the activity is used unchecked from init on.
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        // The city is chosen in this order: a nonzero "cityId" extra found in the database, then
        // the GPS city, then the selected city. Each step runs only if the previous one left city
        // null.
        long cityId = context.getIntent().getLongExtra("cityId", 0);
        if (cityId != 0) {
            city = DbHelper.getInstance().querySingle(City.class, City_Table.id.eq(cityId));
        }
        if (city == null) {
            city = UserCity.getGpsCity();
        }
        if (city == null) {
            city = UserCity.getSelectCity();
        }
        if (city != null) {
            // With no cached weather, a location fix or a city request is started in the service.
            // weatherInfo stays null here, so minute-rain answers are dropped until weather is
            // set.
            weatherInfo = WeatherCache.get(city.getId());
            if (weatherInfo == null) {
                if (city.isGps()) {
                    WeatherIntentService.startLocating(context);
                } else {
                    WeatherIntentService.startCityRequest(context, city);
                }
            }
        }
        // Runs after the city and the cached weather are set, so getCity and getWeatherInfo
        // already answer when the view is built.
        view.initView();
        loadRadarFrames();
    }

    private void loadRadarFrames() {
        // The call is kept so cancelRequests can drop it when the screen closes.
        qpfCall = ApiClient.getInstance().getApiService().getQPF();
        qpfCall.enqueue(new CustomCallback<DataResult<QPFResponse>>() {
            @Override
            public void onResponse(Call<DataResult<QPFResponse>> call, Response<DataResult<QPFResponse>> response) {
                // A finishing activity or any failed layer of the response ends the load silently.
                if (context.isFinishing() || !response.isSuccessful() || response.body() == null
                        || !response.body().isSuccess() || response.body().getResult() == null) {
                    return;
                }
                // The frames are copied into a new list, so a null list from the backend becomes
                // empty and is caught by the check below.
                List<QPFResponse.QPFRefResponse> frames = new ArrayList<>();
                if (response.body().getResult().getQpfList() != null) {
                    frames.addAll(response.body().getResult().getQpfList());
                }
                if (CollectionUtils.isEmpty(frames)) {
                    return;
                }
                // The screen gets every frame before any image is loaded. Each frame's drawable is
                // filled in later by its own Glide load.
                context.showRadarFrames(frames);
                for (final QPFResponse.QPFRefResponse frame : frames) {
                    // Frames without a url are skipped, but they stay in the list already handed
                    // to the screen.
                    if (frame == null || frame.getUrl() == null) {
                        continue;
                    }
                    Glide.with(context).load(frame.getUrl()).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The drawable is stored on the shared frame object. The screen is
                            // then signalled once per loaded image through sendFrameMessage(257,
                            // 250).
                            frame.setDrawable(resource);
                            context.sendFrameMessage(257, 250);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public City getCity() {
        return city;
    }

    @Override
    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    @Override
    public void loadMinuteRain(Object ref, double lat, double lon) {
        // Cancelling the previous call means only the latest tap can update the screen.
        if (minuteCall != null) {
            minuteCall.cancel();
        }
        minuteCall = ApiClient.getInstance().getApiService().getMinute(lat, lon);
        minuteCall.enqueue(new CustomCallback<DataResult<WeatherInfo.Minute>>() {
            @Override
            public void onResponse(Call<DataResult<WeatherInfo.Minute>> call, Response<DataResult<WeatherInfo.Minute>> response) {
                // Without base weather there is nothing to attach the minute rain to, so the
                // answer is dropped.
                if (context.isFinishing() || weatherInfo == null || !response.isSuccessful() || response.body() == null
                        || !response.body().isSuccess()) {
                    return;
                }
                // A copy, so the city's cached weather keeps its own minute rain.
                Gson gson = new Gson();
                // The Gson round trip builds a deep copy. setMinute then changes only the copy,
                // and a later tap copies this point's weather in turn.
                WeatherInfo pointInfo = gson.fromJson(gson.toJson(weatherInfo), WeatherInfo.class);
                pointInfo.setMinute(response.body().getResult());
                weatherInfo = pointInfo;
                view.showCityWeather(city, weatherInfo);
            }
        });
    }

    @Override
    public void cancelRequests() {
        // Both calls may still be null if init or a tap never ran.
        if (qpfCall != null) {
            qpfCall.cancel();
        }
        if (minuteCall != null) {
            minuteCall.cancel();
        }
    }

    @Override
    public void openWeatherFeedback() {
        if (city == null) {
            return;
        }
        Intent intent = new Intent(context, WeatherFeedbackActivity.class);
        // The city id and the "rainfall" source go to the feedback screen as extras.
        intent.putExtra("cityId", city.getId());
        intent.putExtra("from", "rainfall");
        context.startActivity(intent);
    }
}
