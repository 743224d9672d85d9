/*
 * Supplies one fragment per daily forecast to a view pager, each built by ForecastFragmentFactory
 * from the shared city and that day's forecast. setForecasts must be called before the pager asks
 * for its count, because getCount reads the list without a null check.
 */
package com.miui.zeus.landingpage.sdk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;

import java.util.List;

public class ForecastPagerAdapter extends FragmentPagerAdapter {
    private City city;
    private List<WeatherInfo.ForecastWeather> forecasts;

    public ForecastPagerAdapter(FragmentManager mgr) {
        super(mgr);
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setForecasts(List<WeatherInfo.ForecastWeather> forecasts) {
        this.forecasts = forecasts;
    }

    @Override
    public int getCount() {
        return forecasts.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ForecastFragmentFactory.newInstance(city, forecasts.get(position));
    }

}
