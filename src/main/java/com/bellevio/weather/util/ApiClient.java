/*
 * Lazily creates one shared backend client. getInstance builds the singleton and fixes a device
 * code from the user's MAC and IMEI. getApiService builds the Retrofit service once, on an OkHttp
 * client whose EncryptionInterceptor sees every request, with Gson parsing dates in one fixed
 * format.
 */
package com.bellevio.weather.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bellevio.weather.db.model.User;
import com.bellevio.weather.http.service.APIService;
import com.bellevio.weather.util.http.EncryptionInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    private static String deviceCode;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        // Computed once per process from whatever User holds at that moment and never refreshed;
        // the input is "mac,imei" before encoding.
        if (deviceCode == null) {
            deviceCode = IdEncoder.encode(User.getInstance().getMac() + "," + User.getInstance().getImei());
        }
        return instance;
    }

    private ApiClient() {
    }

    private APIService apiService;

    public APIService getApiService() {
        if (apiService == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new EncryptionInterceptor());
            OkHttpClient client = builder.build();
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // The base URL is read only on this first build, so changing the property later has no
            // effect on the cached service.
            apiService = new Retrofit.Builder().baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build().create(APIService.class);
        }

        return apiService;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    // The backend's address, set with the system property "weather.api.baseUrl" (keep the
    // trailing "/"), e.g. to point the app at the stand-in server on this machine.
    private String getBaseUrl() {
        return System.getProperty("weather.api.baseUrl", "https://api.example/");
    }
}
