package com.miui.zeus.landingpage.sdk;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bellevio.weather.db.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the weather tab: one CityWeatherFragment per saved city, in list order. Pages are keyed
 * by city id, so after setCities and notifyDataSetChanged a city keeps its page and a removed city
 * loses it.
 */
public class CityPagerAdapter extends FragmentPagerAdapter {

    private final List<City> cities = new ArrayList<>();

    public CityPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void setCities(List<City> cities) {
        this.cities.clear();
        if (cities != null) {
            this.cities.addAll(cities);
        }
    }

    public List<City> getCities() {
        return cities;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return CityWeatherFragment.newInstance(cities.get(position));
    }

    @Override
    public long getItemId(int position) {
        return cities.get(position).getId();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof CityWeatherFragment) {
            long cityId = ((CityWeatherFragment) object).getCityId();
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getId() == cityId) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return cities.size();
    }
}
