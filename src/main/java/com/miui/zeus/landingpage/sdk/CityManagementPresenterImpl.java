/*
 * Presenter of the city management screen. It keeps two pieces of state, the selected city id and
 * whether the opener waits for a result, and reads both once in init from the activity's intent.
 * Each getCities call asks UserCity again. Adding a city and running out of cities both open the
 * add-city screen under CityManagementActivity.REQUEST_CITY_CODE, so the activity sees one request
 * code for both.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.mvp.ui.activity.AddCityActivity;
import com.bellevio.weather.mvp.ui.activity.CityManagementActivity;
import com.bellevio.weather.mvp.ui.view.CityManagementView;

import java.util.List;

/**
 * Presenter of the city management screen. The list is UserCity's live list, which the screen
 * shortens on delete. The selected id starts from the "cityId" extra, or the selected city.
 */
public class CityManagementPresenterImpl implements CityManagementPresenter {
    private final Activity activity;
    private final CityManagementView view;
    private long selectedCityId;
    private boolean forResult;

    public CityManagementPresenterImpl(Activity activity, CityManagementView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void init() {
        City selected = UserCity.getSelectCity();
        // With no selected city the id is 0, and that value is also the fallback for the extra
        // below.
        selectedCityId = selected == null ? 0 : selected.getId();
        Intent intent = activity.getIntent();
        if (intent != null) {
            // The extra wins over the selected city. For example, selected city 12 with extra 40
            // gives 40; with no extra, 12 stays.
            selectedCityId = intent.getLongExtra("cityId", selectedCityId);
            forResult = intent.getBooleanExtra("forResult", false);
        }
        // The view is initialised last, so it can already read the selected id and forResult.
        view.initView();
    }

    @Override
    public List<City> getCities() {
        return UserCity.getCities();
    }

    @Override
    public long getSelectedCityId() {
        return selectedCityId;
    }

    @Override
    public void setSelectedCityId(long cityId) {
        selectedCityId = cityId;
    }

    @Override
    public boolean isForResult() {
        return forResult;
    }

    @Override
    public void openAddCity() {
        AddCityActivity.startForResult(activity, CityManagementActivity.REQUEST_CITY_CODE);
    }

    @Override
    public void onNoCityLeft() {
        // Uses the same request code as openAddCity, so its result goes through the same branch.
        AddCityActivity.startForResult(activity, CityManagementActivity.REQUEST_CITY_CODE);
    }
}
