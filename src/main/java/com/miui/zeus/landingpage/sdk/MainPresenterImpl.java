package com.miui.zeus.landingpage.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.ScreenShotObserver;
import com.bellevio.weather.mvp.model.PushTransferModel;
import com.bellevio.weather.mvp.ui.view.BaseMarkerView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter of the main screen. It binds the screen's views, turns the launch intent into a
 * pending tab and payload, and asks for the location permission (request 200) once the privacy
 * policy has been agreed to; MainActivity chains the storage request (201) from the result.
 */
public class MainPresenterImpl implements MainPresenter {

    public static final String TAB_WEATHER = "tab_weather";
    public static final String TAB_PROFILE = "tab_profile";

    /** Request code of the location permission request; MainActivity handles its result. */
    public static final int REQUEST_LOCATION = 200;

    /** The guide asks again only after a day (the same 24 h rule as MainActivity's check). */
    private static final long PERMISSION_INTERVAL = 24 * 60 * 60 * 1000L;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private final Activity activity;
    private final BaseMarkerView view;
    private String pendingTab = "";
    private String pendingPayload = "";
    private String source = "";
    private final ScreenShotObserver screenShotObserver;

    public MainPresenterImpl(Activity activity, BaseMarkerView view) {
        this.activity = activity;
        this.view = view;
        this.screenShotObserver = new ScreenShotObserver(activity);
    }

    @Override
    public void init() {
        view.initView();
        RxBus.get().register(this);
        handleLaunchIntent(activity.getIntent());
        requestLocationIfNeeded();
    }

    @Override
    public void setLaunchSource(String source) {
        this.source = source == null ? "" : source;
    }

    @Override
    public String getPendingTab() {
        return pendingTab;
    }

    @Override
    public void setPendingTab(String tab) {
        pendingTab = tab == null ? "" : tab;
    }

    @Override
    public String getPendingPayload() {
        return pendingPayload;
    }

    @Override
    public void setPendingPayload(String payload) {
        pendingPayload = payload == null ? "" : payload;
    }

    @Override
    public void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An alert for one city opens the weather tab on that city.
        long cityId = intent.getLongExtra("cityId", 0);
        if (cityId > 0) {
            City city = findCity(cityId);
            if (city != null) {
                UserCity.setSelectCity(city);
            }
            setPendingTab(TAB_WEATHER);
        }
        String action = intent.getAction();
        if ("fromAppWidget".equals(action) || "fromPermanentNotify".equals(action)) {
            setPendingTab(TAB_WEATHER);
            setLaunchSource(action);
        } else if ("fromPushNotify".equals(action)) {
            setLaunchSource(action);
            PushTransferModel pushData = (PushTransferModel) intent.getSerializableExtra("pushData");
            // A push names a tab as its target page; its url then carries the payload.
            if (pushData != null && (TAB_WEATHER.equals(pushData.getTargetPage())
                    || TAB_PROFILE.equals(pushData.getTargetPage()))) {
                setPendingTab(pushData.getTargetPage());
                setPendingPayload(pushData.getUrl());
            }
        }
        if (StringUtils.isNotEmpty(source)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", source);
            Analytics.onEvent("launchMain", params);
        }
    }

    private City findCity(long cityId) {
        List<City> cities = UserCity.getCities();
        if (cities != null) {
            for (City city : cities) {
                if (city != null && city.getId() == cityId) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Consent gates the request: before the privacy policy is agreed to nothing is asked. After it,
     * a missing location permission is asked for at most once a day.
     */
    private void requestLocationIfNeeded() {
        boolean agreed = PreferenceHelper.getBoolean(WeatherApplication.getAppContext(), "agreed_privacy_guide", false);
        if (!agreed || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasLocationPermission()) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = PreferenceHelper.getLong(WeatherApplication.getAppContext(), "last_show_permission", 0L);
        if (now - last <= PERMISSION_INTERVAL) {
            return;
        }
        PreferenceHelper.putLong(WeatherApplication.getAppContext(), "last_show_permission", now);
        activity.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }

    private boolean hasLocationPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Agreeing on the main screen's own privacy dialog starts the permission chain.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void privacyAgreed(PrivacyAgreedEvent event) {
        requestLocationIfNeeded();
    }

    /** A screenshot taken while the main screen is in front opens the screenshot share. */
    @Override
    public void onResume() {
        screenShotObserver.register();
    }

    @Override
    public void onPause() {
        screenShotObserver.unregister();
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
    }
}
