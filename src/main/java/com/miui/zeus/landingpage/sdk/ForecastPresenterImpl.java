package com.miui.zeus.landingpage.sdk;

import android.app.Activity;

import com.blankj.utilcode.util.TimeUtils;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.mvp.ui.view.ForecastView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presenter of ForecastActivity. The weather tab sends the city code ("cid") and the chosen day
 * as a yyyy-MM-dd string ("weatherDate"); the forecasts are read from the weather cache.
 */
public class ForecastPresenterImpl implements ForecastPresenter {

    private Activity context;
    private ForecastView view;
    private City city;
    private Date date;
    private List<WeatherInfo.ForecastWeather> forecasts = new ArrayList<>();

    public ForecastPresenterImpl(Activity context, ForecastView view) {
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        String cid = context.getIntent().getStringExtra("cid");
        String day = context.getIntent().getStringExtra("weatherDate");
        city = findCity(cid);
        if (StringUtils.isNotEmpty(day)) {
            // An unparsable day gives null, and the screen opens on its first page.
            date = TimeUtils.string2Date(day, "yyyy-MM-dd");
        }
        if (city != null) {
            WeatherInfo weatherInfo = WeatherCache.get(city.getId());
            if (weatherInfo != null && weatherInfo.getForecastWeatherList() != null) {
                forecasts.addAll(weatherInfo.getForecastWeatherList());
            } else if (city.isGps()) {
                WeatherIntentService.startLocating(context);
            } else {
                WeatherIntentService.startCityRequest(context, city);
            }
        }
        view.initView();
    }

    /**
     * The GPS city when its code matches (it is the one the tab shows for that code), else the
     * saved city with that code; with no code, the GPS city.
     */
    private City findCity(String cid) {
        City gpsCity = UserCity.getGpsCity();
        if (StringUtils.isEmpty(cid)) {
            return gpsCity;
        }
        if (gpsCity != null && cid.equals(gpsCity.getCode())) {
            return gpsCity;
        }
        return DbHelper.getInstance().querySingle(City.class, City_Table.code.eq(cid));
    }

    @Override
    public City getCity() {
        return city;
    }

    @Override
    public Date getSelectedDate() {
        return date;
    }

    @Override
    public List<WeatherInfo.ForecastWeather> getForecasts() {
        return forecasts;
    }
}
