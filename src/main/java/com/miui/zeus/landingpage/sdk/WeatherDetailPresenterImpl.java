/*
 * Decides in init which city to show and reads its weather from WeatherCache once, then serves
 * each section of the detail screen from that snapshot. init must run before the getters, which
 * return null while nothing was cached. refresh asks WeatherIntentService for new data but does
 * not read the cache again, so weatherInfo keeps what init found. openFeedback passes the same
 * city on to the feedback screen by its id.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.mvp.ui.activity.WeatherFeedbackActivity;
import com.bellevio.weather.mvp.ui.view.BaseSpareView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;

import java.util.List;

/**
 * Presenter of the today's-detail screen (WeatherDetailNewActivity). The city comes from the
 * "cityId" extra (the GPS city when absent or unknown); every section is read from the weather
 * cache, so the screen shows what the weather tab showed.
 */
public class WeatherDetailPresenterImpl implements WeatherDataSource {

    private Activity context;
    private BaseSpareView view;
    private City city;
    private WeatherInfo weatherInfo;

    public WeatherDetailPresenterImpl(Activity context, BaseSpareView view) {
        if (view == null) {
            throw new IllegalArgumentException("Constructor's parameters must not be Null");
        }
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        // 0 is the default for a missing extra and means no city was given. A non-zero id that is
        // not in the database also leaves city null and falls through to the GPS city.
        long cityId = context.getIntent().getLongExtra("cityId", 0);
        if (cityId != 0) {
            city = DbHelper.getInstance().querySingle(City.class, City_Table.id.eq(cityId));
        }
        if (city == null) {
            city = UserCity.getGpsCity();
        }
        // Both lookups can fail, for example when there is no GPS city yet. city then stays null,
        // refresh and openFeedback do nothing, and every getter returns null.
        if (city != null) {
            weatherInfo = WeatherCache.get(city.getId());
            // Nothing cached yet: ask for it; the sections stay empty on this visit.
            if (weatherInfo == null) {
                refresh();
            }
        }
        view.initView();
    }

    @Override
    public City getCity() {
        return city;
    }

    @Override
    public WeatherInfo.Weather getWeather() {
        return weatherInfo == null ? null : weatherInfo.getWeather();
    }

    /**
     * Today's entry of the daily forecast, or null when there is none.
     */
    @Override
    public WeatherInfo.ForecastWeather getForecastWeather() {
        if (weatherInfo == null || CollectionUtils.isEmpty(weatherInfo.getForecastWeatherList())) {
            return null;
        }
        // The first entry dated today is returned and null entries are skipped; a list without
        // today's date gives null.
        for (WeatherInfo.ForecastWeather forecast : weatherInfo.getForecastWeatherList()) {
            if (forecast != null && DateUtil.isToday(forecast.getDate())) {
                return forecast;
            }
        }
        return null;
    }

    @Override
    public List<WeatherInfo.HourlyWeather> getHourlyWeathers() {
        return weatherInfo == null ? null : weatherInfo.getHourlyWeatherList();
    }

    /**
     * The dressing index ("drsg"), shown as the day's description.
     */
    @Override
    public WeatherInfo.LifeStyle getLifeStyle() {
        if (weatherInfo == null || CollectionUtils.isEmpty(weatherInfo.getLifeStyleList())) {
            return null;
        }
        for (WeatherInfo.LifeStyle lifeStyle : weatherInfo.getLifeStyleList()) {
            // Only the first entry of type "drsg" is used, and null comes back when there is none.
            if (lifeStyle != null && "drsg".equals(lifeStyle.getType())) {
                return lifeStyle;
            }
        }
        return null;
    }

    @Override
    public void refresh() {
        if (city == null) {
            return;
        }
        // A GPS city has to be located again instead of being requested by its code.
        if (city.isGps()) {
            WeatherIntentService.startLocating(context);
        } else {
            WeatherIntentService.startCityRequest(context, city);
        }
    }

    @Override
    public void openFeedback() {
        if (city == null) {
            return;
        }
        Intent intent = new Intent(context, WeatherFeedbackActivity.class);
        // WeatherFeedbackPresenterImpl reads this "cityId" extra to find the same city.
        intent.putExtra("cityId", city.getId());
        intent.putExtra("from", "detail");
        context.startActivity(intent);
    }
}
