/*
 * Turns launch extras and two city sources into the lists the add-city view shows, and turns the
 * user's choice into a result. init() reads the extras, fills both lists, and only then lets the
 * view set itself up, so the lists are ready before initView runs. Searching goes straight back to
 * the view. A chosen city either becomes the selected city before the screen closes (onCityAdded),
 * or in pick mode is handed back as a bare code without changing the selection
 * (returnPickedCityCode).
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.mvp.ui.view.AddCityView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.Analytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter of the add-city screen. The searchable cities are the shipped list
 * (assets/city_list.json: code, name, province, city, district, hot) followed by the entries of
 * R.array.city_china whose code the list lacks. The hot-city grid is a locate entry (a GPS City)
 * followed by the list's hot cities. Extras read: "forResult" (the caller receives "cityId") and
 * "pickCity" (pick mode: the caller receives only the picked "cityCode"). In first-add mode (from
 * the splash) no main screen is under this one: BaseActivity.finish() opens it.
 */
public class AddCityPresenterImpl implements AddCityPresenter {
    private static final String CITY_LIST_ASSET = "city_list.json";

    private final Activity activity;
    private final AddCityView view;
    private List<City> allCities;
    /**
     * Always starts with the locate entry, even when the asset cannot be read, so the grid is
     * never empty.
     */
    private List<City> hotCities;
    private boolean forResult;
    private boolean pickMode;

    public AddCityPresenterImpl(Activity activity, AddCityView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void init() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            forResult = intent.getBooleanExtra("forResult", false);
            pickMode = intent.getBooleanExtra("pickCity", false);
        }
        loadCities();
        // setListeners needs the views initView found.
        view.initView();
        view.setListeners();
    }

    /**
     * Rebuilds both lists from scratch. The shared code set makes the first source to name a code
     * win: an asset city with a given code hides a city_china entry with the same code. If the
     * asset fails partway, the cities read so far are kept, the failure is counted, and the
     * resource array is still read.
     */
    private void loadCities() {
        allCities = new ArrayList<>();
        hotCities = new ArrayList<>();
        City locate = new City();
        locate.setGps(true);
        hotCities.add(locate);
        Set<String> codes = new HashSet<>();
        try (InputStream in = activity.getAssets().open(CITY_LIST_ASSET)) {
            JsonArray array = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                City city = new City();
                city.setCode(text(item, "code"));
                city.setName(text(item, "name"));
                city.setProvince(text(item, "province"));
                city.setCity(text(item, "city"));
                city.setDistrict(text(item, "district"));
                // The City is filled before this check, but one with an empty code, or a code
                // already seen, is dropped from both lists.
                if (TextUtils.isEmpty(city.getCode()) || !codes.add(city.getCode())) {
                    continue;
                }
                allCities.add(city);
                // A missing "hot" key counts as not hot, so such a city is searchable but not in
                // the grid.
                if (item.has("hot") && item.get("hot").getAsBoolean()) {
                    hotCities.add(city);
                }
            }
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("e", String.valueOf(e.getMessage()));
            Analytics.onEvent("cityListLoadFail", params);
        }
        // One entry a line: code;name;city;district;province;street;lat;lon
        for (String entry : activity.getResources().getStringArray(R.array.city_china)) {
            // The limit -1 keeps trailing empty fields. "c;n;;;;;;" gives 8 parts and passes the
            // check; without -1 the empties would be stripped, leaving 2 parts, and the entry
            // would be skipped.
            String[] parts = entry.split(";", -1);
            if (parts.length < 8 || TextUtils.isEmpty(parts[0]) || !codes.add(parts[0])) {
                continue;
            }
            City city = new City();
            city.setCode(parts[0]);
            city.setName(parts[1]);
            city.setCity(parts[2]);
            city.setDistrict(parts[3]);
            city.setProvince(parts[4]);
            city.setStreet(parts[5]);
            // Empty coordinates become null instead of zero.
            city.setLat(TextUtils.isEmpty(parts[6]) ? null : Double.valueOf(parts[6]));
            city.setLon(TextUtils.isEmpty(parts[7]) ? null : Double.valueOf(parts[7]));
            allCities.add(city);
        }
    }

    /**
     * Returns null for a missing key or a JSON null. Other primitives come back as their text, so
     * a numeric code 101 becomes "101".
     */
    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    @Override
    public List<City> getHotCities() {
        return hotCities;
    }

    @Override
    public List<City> getAllCities() {
        return allCities;
    }

    @Override
    public void searchCities(String label) {
        view.filterCities(label);
    }

    @Override
    public void onCityAdded(City city) {
        // A null city leaves the screen open with nothing recorded.
        if (city == null) {
            return;
        }
        UserCity.setSelectCity(city);
        // The GPS city's weather comes from the locating request the screen has started.
        if (!city.isGps()) {
            // A picked non-GPS city has its weather fetched here.
            WeatherIntentService.startCityRequest(activity, city);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", city.getCode());
        Analytics.onEvent("addCitySuccess", params);
        // Only a forResult caller gets "cityId". Every other caller gets no result data, but the
        // screen still closes.
        if (forResult) {
            Intent data = new Intent();
            data.putExtra("cityId", city.getId());
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    @Override
    public boolean isPickMode() {
        return pickMode;
    }

    /**
     * Unlike onCityAdded, this leaves the selected city untouched, starts no weather request and
     * records no event.
     */
    @Override
    public void returnPickedCityCode(String cityCode) {
        Intent data = new Intent();
        data.putExtra("cityCode", cityCode);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
