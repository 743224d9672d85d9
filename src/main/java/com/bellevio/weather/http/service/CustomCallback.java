package com.bellevio.weather.http.service;

import com.bellevio.weather.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's Retrofit callbacks: logs every reply and failure. Subclasses override both
 * methods and may call these first.
 */
public abstract class CustomCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        LogUtil.info("WeatherNetwork", call.request().url() + " -> " + response.code());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // call.request() would throw again the failure of building the request (e.g. a null query
        // value), so the caller's own failure path would never run.
        LogUtil.info("WeatherNetwork", "request failed: " + t);
    }
}
