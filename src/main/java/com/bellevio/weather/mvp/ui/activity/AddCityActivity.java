/*
 * Lets the user add a city in one of three ways: tap a hot-city grid cell, type a query and tap a
 * search result, or grant location permission to add a GPS-located city. Typing calls
 * presenter.searchCities. The AddCityView callbacks filterCities and showCities then fill and
 * display searchResults, and onSearchItemClick reads the same list, so the text watcher clears it
 * before each search. Each add is checked against UserCity for a duplicate and a nine-city limit,
 * persisted through DbHelper, registered in UserCity and passed to presenter.onCityAdded. In pick
 * mode a tap only returns the city code.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.miui.zeus.landingpage.sdk.HotCityAdapter;
import com.permissionx.guolindev.callback.RequestCallback;
import com.miui.zeus.landingpage.sdk.AddCityPresenterImpl;
import com.miui.zeus.landingpage.sdk.CitySearchResultAdapter;
import com.miui.zeus.landingpage.sdk.AddCityPresenter;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.permissionx.guolindev.PermissionX;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.mvp.ui.view.AddCityView;
import com.bellevio.weather.mvp.ui.view.custom.LocationPermissionDialog;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AddCityActivity extends BaseActivity implements AddCityView {
    private LinearLayout hotCitiesLayout;
    private LinearLayout searchLayout;
    private TextView cancelSearchView;
    private EditText searchEditText;
    private LinearLayout noSearchDataLayout;
    private ListView searchListView;
    private CitySearchResultAdapter searchAdapter;
    /**
     * Shared list. onTextChanged clears it, filterCities appends to it, showCities replaces the
     * reference when given a non-empty list, and onSearchItemClick indexes it by list position.
     * Its order must therefore match what searchAdapter shows.
     */
    private List<City> searchResults = new ArrayList<>();
    private GridView hotCityGrid;
    private LinearLayout noCityLayout;
    private AddCityPresenter presenter;
    private TextView hotCityTipsView;
    /**
     * Tap-sequence state for onSecretClick. lastClickTime is in SystemClock.uptimeMillis units,
     * and clickCount counts fast taps after the first.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    /**
     * Marks the launch with the forResult extra. Only an Activity context can receive the result
     * through requestCode.
     */
    public static void startForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, AddCityActivity.class);
        intent.putExtra("forResult", true);
        // A non-Activity context has no task of its own to start into, so it gets
        // FLAG_ACTIVITY_NEW_TASK and a plain startActivity with no result. The forResult extra is
        // still set in that case.
        boolean isActivityContext = context instanceof Activity;
        if (!isActivityContext) {
            // 添加标志位
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isActivityContext) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The same start as startWithFirstAdd. MainActivity passes false when it finds no city, so the
     * screen returns to it instead of starting the main screen again.
     */
    public static void start(Context context, boolean firstAdd) {
        startWithFirstAdd(context, firstAdd);
    }

    /**
     * Puts firstAdd in the intent and adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts.
     * Unlike startForResult, it never asks for a result.
     */
    public static void startWithFirstAdd(Context context, boolean firstAdd) {
        Intent intent = new Intent(context, AddCityActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("firstAdd", firstAdd);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        // The presenter is assigned before init, and every later view callback and click handler
        // reads it.
        presenter = new AddCityPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The presenter is stopped first, while the activity is still in its pre-stop state.
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onEvent("addCity");
        // Reapplied on each resume: white status and navigation bars with automatic dark icons,
        // content fitted to the system windows, and keyboardEnable so the layout adjusts when the
        // search keyboard opens.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
    }

    @Override
    public void initViews() {
        hotCityGrid = findViewById(R.id.gv_hot_city);
        // Built from the presenter's hot-city list plus the user's current cities.
        // onHotCityItemClick indexes that same hot list by grid position.
        HotCityAdapter hotCityAdapter = new HotCityAdapter(this, presenter.getHotCities(), UserCity.getCities());
        hotCityGrid.setAdapter(hotCityAdapter);
        hotCitiesLayout = findViewById(R.id.ll_hot_cities);
        searchLayout = findViewById(R.id.ll_search_cities);
        cancelSearchView = findViewById(R.id.tv_cancel_search);
        // Focus goes to the search field as soon as the views are bound, so typing starts a search
        // straight away.
        searchEditText = findViewById(R.id.ev_search_city);
        // 是否可以获得光焦点
        searchEditText.setFocusable(true);
        // 触摸时是否能获得焦点
        searchEditText.setFocusableInTouchMode(true);
        // 请求获得焦点
        searchEditText.requestFocus();
        noSearchDataLayout = findViewById(R.id.ll_no_search_data);
        TextView searchTipsView = findViewById(R.id.tv_search_tips);
        noCityLayout = findViewById(R.id.ll_no_city);
        searchListView = findViewById(R.id.lv_search_cities);
        searchAdapter = new CitySearchResultAdapter(this);
        searchListView.setAdapter(searchAdapter);
        hotCityTipsView = findViewById(R.id.tv_hot_city_tips);
        // The no-city prompt shows only while UserCity has no city. onTextChanged repeats this
        // check when the query is cleared.
        if (UserCity.hasCity()) {
            noCityLayout.setVisibility(View.GONE);
        } else {
            noCityLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the no-city prompt goes straight to the location-permission dialog.
        noCityLayout.setOnClickListener(this::onNoCityClick);
    }

    private void onNoCityClick(View view) {
        showLocationPermissionDialog();
    }

    private void onCancelSearchClick(View view) {
        // With at least one city the screen just closes. With none, the task is sent to the
        // background so no city-less screen is left behind, and finish is the fallback if that
        // throws. onBackPressed follows the same rule.
        if (UserCity.hasCity()) {
            finish();
        } else {
            try {
                // 直接返回home
                moveTaskToBack(true);
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (UserCity.hasCity()) {
            super.onBackPressed();
        } else {
            try {
                // 直接返回home
                moveTaskToBack(true);
            } catch (Exception e) {
                super.onBackPressed();
            }
        }
    }

    private void onHotCityItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes presenter.getHotCities(), the list the grid adapter was built from, so both
        // must keep the same order.
        City city = presenter.getHotCities().get(position);
        // When presenter.isPickMode() is true, the tap only passes the code to
        // presenter.returnPickedCityCode. Nothing is added or saved.
        if (presenter.isPickMode()) {
            presenter.returnPickedCityCode(city.getCode());
            return;
        }
        // The GPS entry is not added from the hot list itself. It either reuses an existing GPS
        // city or asks for location permission first.
        if (city.isGps()) {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    searchLayout.getWindowToken(), 0);
            // An existing GPS city is reused. Locating restarts for it and it is selected, without
            // another database write or list add.
            if (UserCity.getGpsCity() != null && UserCity.getGpsCity().isGps()) {
                WeatherIntentService.startLocating(this);
                presenter.onCityAdded(UserCity.getGpsCity());
            } else {
                showLocationPermissionDialog();
            }
        } else {
            // The duplicate check runs before the limit check, so tapping an already-added city
            // shows the repeat toast even when the list is full.
            if (UserCity.getCities().contains(city)) {
                Toast.makeText(getApplicationContext(), R.string.city_repeat, Toast.LENGTH_SHORT).show();
            } else if (UserCity.getCities().size() >= 9) {
                Toast.makeText(getApplicationContext(), R.string.city_limit, Toast.LENGTH_SHORT).show();
            } else {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        searchLayout.getWindowToken(), 0);
                ((TextView)view.findViewById(R.id.tv_hot_city)).setTextColor(
                        getResources().getColor(R.color.hot_city_selected));
                // Marks the tapped cell as selected right away, before the presenter switches to
                // the city.
                view.setBackground(getResources().getDrawable(R.drawable.hot_city_selected));
                // 更新数据库
                DbHelper.getInstance().updateCity(city);
                UserCity.addCity(city);
                // 切换到当前选择城市
                presenter.onCityAdded(city);
            }
        }
    }

    private void onSearchItemClick(AdapterView parent, View view, int position, long id) {
        // Empty results mean the list shows nothing to tap, so the click is ignored.
        if (CollectionUtils.isEmpty(searchResults)) {
            return;
        }
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                searchLayout.getWindowToken(), 0);
        // position is valid here because showCities gave the adapter the same list object it
        // stored in searchResults.
        City city = searchResults.get(position);
        if (presenter.isPickMode()) {
            presenter.returnPickedCityCode(city.getCode());
            return;
        }
        if (UserCity.getCities().contains(city)) {
            Toast.makeText(getApplicationContext(), R.string.city_repeat, Toast.LENGTH_SHORT).show();
        } else if (UserCity.getCities().size() >= 9) {
            Toast.makeText(getApplicationContext(), R.string.city_limit, Toast.LENGTH_SHORT).show();
        } else {
            // Clears the activity and query that filterCities attached through setInformation
            // before the city is saved.
            city.setInformation(null, null);
            // 持久化到数据库
            DbHelper.getInstance().saveCity(city);
            // A GPS search result replaces the GPS city slot instead of being appended to the city
            // list.
            if (city.isGps()) {
                UserCity.setGpsCity(city);
            } else {
                UserCity.addCity(city);
            }
            // 切换到当前选择城市
            presenter.onCityAdded(city);
        }
    }

    @Override
    public void setListeners() {
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        cancelSearchView.setOnClickListener(view -> onCancelSearchClick(view));
        hotCityGrid.setOnItemClickListener((parent, view, position, id) -> {
            onHotCityItemClick(parent, view, position, id);
        });
        searchListView.setOnItemClickListener((parent, view, position, id) -> {
            onSearchItemClick(parent, view, position, id);
        });
        // The keyboard is hidden on any touch of the results. Returning false leaves the event to
        // the list, so scrolling and item clicks still work.
        searchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        searchLayout.getWindowToken(), 0);
                return false;
            }
        });
        // The hot-city tips text doubles as the hidden tap target handled by onSecretClick.
        hotCityTipsView.setOnClickListener(view -> onSecretClick(view));
    }

    @Override
    public void filterCities(String label) {
        // Scans every city from the presenter and keeps those whose contains(label) is true. Each
        // match gets the query attached for display and is appended to searchResults, which
        // onTextChanged emptied just before presenter.searchCities. If the list were not cleared,
        // typing "a" then "ab" would show the "a" matches twice.
        List<City> cities = presenter.getAllCities();
        int size = cities.size();
        for (int i = 0; i < size; i++) {
            if (cities.get(i).contains(label)) {
                cities.get(i).setInformation(AddCityActivity.this, label);
                searchResults.add(cities.get(i));
            }
        }
        showCities(searchResults);
    }

    private void onSecretClick(View view) {
        long currentTime = SystemClock.uptimeMillis();
        // 两次点击间隔大于600ms，则为新的点击序列
        if ((currentTime - lastClickTime) < 600) {
            clickCount++;
            // 连续快速点击的处理
            if (clickCount == 9) {
                startActivity(new Intent(this, SecretActivity.class));
            }
        } else {
            clickCount = 0;
        }
        lastClickTime = currentTime;
    }

    @Override
    public void showCities(List<City> cities) {
        // A null or empty list only switches to the no-data view and leaves searchResults and the
        // adapter unchanged.
        if (CollectionUtils.isEmpty(cities)) {
            noSearchDataLayout.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        } else {
            // Stores the shown list so that item positions in onSearchItemClick index the same
            // data the adapter displays.
            searchResults = cities;
            searchAdapter.setCities(cities);
            searchAdapter.notifyDataSetChanged();
            if (searchResults.size() != 0) {
                searchListView.setSelection(0);
                searchListView.setVisibility(View.VISIBLE);
                noSearchDataLayout.setVisibility(View.GONE);
            } else {
                noSearchDataLayout.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Requests fine and coarse location together, and the result callback acts only when both
        // are granted.
        PermissionBuilder builder =
                PermissionX.init(this).
                        permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION);
        // When the system offers a rationale or sends the user to settings, the user only gets the
        // same long toast.
        builder.onExplainRequestReason(new ExplainReasonCallback() {
            @Override
            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                ToastUtils.showLong("您拒绝了开启定位权限，请在应用设置中手动开启权限后再定位");
            }
        });
        builder.onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope,
                          @NonNull List<String> deniedList) {
                ToastUtils.showLong("您拒绝了开启定位权限，请在应用设置中手动开启权限后再定位");
            }
        });
        builder.request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList,
                          @NonNull List<String> deniedList) {
                if (allGranted) {
                    // 构造当前城市信息，进行定位
                    if (UserCity.getGpsCity() == null || !UserCity.getGpsCity().isGps()) {
                        // The nine-city limit applies only when a new GPS city would be added,
                        // because it also joins the city list.
                        if (UserCity.getCities().size() >= 9) {
                            Toast.makeText(getApplicationContext(), R.string.city_limit, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A bare City with only the GPS flag set. It is saved, becomes the GPS
                        // city and is appended to the list, so the locating service has a record
                        // to fill in.
                        City city = new City();
                        city.setGps(true);
                        DbHelper.getInstance().saveCity(city);
                        UserCity.setGpsCity(city);
                        UserCity.addCity(city);
                    }
                    // Starts locating and then selects the GPS city, whether it was just created
                    // or already existed.
                    WeatherIntentService.startLocating(AddCityActivity.this);
                    presenter.onCityAdded(UserCity.getGpsCity());
                } else {
                    ToastUtils.showLong("您拒绝了开启定位权限，请在应用设置中手动开启权限后再定位");
                }
            }
        });
    }

    /**
     * 展示获取定位权限的弹窗
     */
    private void showLocationPermissionDialog() {
        // Confirm dismisses the dialog before starting the permission request. Close does nothing,
        // so the screen stays as it was.
        LocationPermissionDialog dialog = new LocationPermissionDialog();
        dialog.setListener(new LocationPermissionDialog.LocationDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                requestLocationPermission();
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show(this);
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A non-empty query swaps the hot-city area for the search area and starts a fresh
            // search. An empty query restores the hot cities and the no-city prompt rule.
            String label = s.toString();
            if (!TextUtils.isEmpty(label)) {
                hotCitiesLayout.setVisibility(View.GONE);
                noCityLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                // Must run before presenter.searchCities, because filterCities appends to this
                // list instead of replacing it.
                searchResults.clear();
                presenter.searchCities(label);
            } else {
                hotCitiesLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                if (UserCity.hasCity()) {
                    noCityLayout.setVisibility(View.GONE);
                } else {
                    noCityLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
