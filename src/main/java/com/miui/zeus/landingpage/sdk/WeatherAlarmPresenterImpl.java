package com.miui.zeus.landingpage.sdk;

import android.app.Activity;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.mvp.ui.view.AlarmView;
import com.bellevio.weather.service.WeatherIntentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of AlarmActivity. The city comes as the "city" extra (AlarmActivity.start); a start
 * with only a city code ("cid") keeps the code for the title. Warnings come from the weather cache;
 * with nothing cached a request is started and the screen refreshes on its WeatherFinishedEvent.
 */
public class WeatherAlarmPresenterImpl implements WeatherAlarmPresenter {

    private Activity context;
    private AlarmView view;
    private City city;
    private String cityCode;
    private final List<WeatherInfo.Alarm> alarms = new ArrayList<>();

    public WeatherAlarmPresenterImpl(Activity context, AlarmView view) {
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        city = (City) context.getIntent().getSerializableExtra("city");
        cityCode = city != null ? city.getCode() : context.getIntent().getStringExtra("cid");
        if (city != null) {
            if (WeatherCache.get(city.getId()) != null) {
                reloadAlarms();
            } else if (city.isGps()) {
                WeatherIntentService.startLocating(context);
            } else {
                WeatherIntentService.startCityRequest(context, city);
            }
        }
        view.initView();
    }

    @Override
    public City getCity() {
        return city;
    }

    @Override
    public List<WeatherInfo.Alarm> getAlarms() {
        return alarms;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public void reloadAlarms() {
        alarms.clear();
        if (city == null) {
            return;
        }
        WeatherInfo info = WeatherCache.get(city.getId());
        if (info != null && info.getAlarmList() != null) {
            alarms.addAll(info.getAlarmList());
        }
    }
}
