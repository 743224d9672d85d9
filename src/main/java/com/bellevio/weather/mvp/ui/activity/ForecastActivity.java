/*
 * Shows a city's multi-day forecast as a horizontal strip of dates above a swipeable pager of
 * per-day detail pages, both fed from the same forecast list held by the presenter. onCreate
 * inflates the layout and creates the presenter, and initViews, part of the view contract the
 * presenter is given, wires the toolbar, date strip, pager and share icon. Swiping the pager moves
 * the date highlight and tapping a date moves the pager, so the two stay in step through listeners
 * rather than through shared state. onResume logs an analytics event tagged with the city code.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.ForecastPresenter;
import com.miui.zeus.landingpage.sdk.ForecastPagerAdapter;
import com.miui.zeus.landingpage.sdk.FeatureSwitch;
import com.miui.zeus.landingpage.sdk.WeatherDateAdapter;
import com.miui.zeus.landingpage.sdk.ForecastPresenterImpl;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.spinegdx.WeatherViewPager;
import com.bellevio.weather.mvp.ui.view.ForecastView;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * forecast page
 */
public class ForecastActivity extends BaseKpAdActivity implements ForecastView {

    /**
     * Supplies the city, the selected date and the forecast list; onResume and initViews read it
     * without a null check, so they rely on onCreate having set it.
     */
    private ForecastPresenter presenter;
    private WeatherDateAdapter dateAdapter;
    private ForecastPagerAdapter pagerAdapter;
    private RecyclerView dateRecyclerView;
    private LinearLayoutManager dateLayoutManager;
    private WeatherViewPager detailViewPager;
    private Toolbar toolbar;
    private TextView titleTextView;
    private ImageView shareImageView;
    private ImageView positionImageView;

    /**
     * Written only by the pager's page-selected callback, so both stay at 0 and null until the
     * user changes page; the initial setCurrentItem in initViews runs before that listener is
     * added and does not update them.
     */
    private int currentPosition;
    private WeatherInfo.ForecastWeather currentWeather;

    /**
     * Back navigation and the title view are set up for any city; with a null city it returns
     * before setting the title or looking up the location icon, so positionImageView stays
     * unassigned.
     */
    private void setupToolbar(City city) {
        toolbar = findViewById(R.id.forecast_toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        titleTextView = toolbar.findViewById(R.id.title_text_view);
        if (city == null) {
            return;
        }
        titleTextView.setText(city.getCityName());
        positionImageView = toolbar.findViewById(R.id.position_image_view);
        // The location marker appears only for a GPS-located city; otherwise GONE removes it from
        // the layout so the title keeps its space.
        positionImageView.setVisibility(city.isGps() ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击 退出
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Ignores indexes past the end and null entries; e.g. position 7 on a 7-item list returns at
     * once because 7 <= 7.
     */
    private void setCurrentPage(List<WeatherInfo.ForecastWeather> forecastWeatherList, int position) {
        if (forecastWeatherList == null || forecastWeatherList.size() <= position) {
            return;
        }
        if (forecastWeatherList.get(position) == null) {
            return;
        }
        // The pager's page-selected listener then updates the date highlight, so nothing else has
        // to change here.
        detailViewPager.setCurrentItem(position);
    }

    /**
     * Shares a text summary of the presenter's city only when the installed WeChat reports a new
     * enough API level; otherwise it shows the not-installed toast.
     */
    private void onShareClick(View view) {
        IWXAPI api = WxShareHelper.getWxApi(this);
        // minimum WeChat SDK version that supports sharing
        if (api.getWXAppSupportAPI() >= 553779201) {
            WxShareHelper.shareToWx(this, api, WeatherTextHelper.citySummaryText(presenter.getCity()), "", "ForecastActivity");
        } else {
            Toast.makeText(this, R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);
        // Created after setContentView, so any view lookups that init leads to find the inflated
        // layout.
        presenter = new ForecastPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cid key is added only when a city is loaded; otherwise the event is logged with an
        // empty map.
        Map<String, String> params = new HashMap<>();
        if (presenter.getCity() != null) {
            params.put("cid", presenter.getCity().getCode());
        }
        Analytics.onEvent("forecast", params);
    }

    @Override
    public void initViews() {
        LinearLayout mainLayout = findViewById(R.id.main_layout);
        LinearLayout ll_forecast_detail_head = findViewById(R.id.ll_forecast_detail_head);

        City city = presenter.getCity();
        setupToolbar(city);

        Date forecastDate = presenter.getSelectedDate();
        List<WeatherInfo.ForecastWeather> forecastList = presenter.getForecasts();

        dateRecyclerView = findViewById(R.id.weather_date_recycler_view);
        // The strip and the pager adapter get the same forecastList, so item i in the strip
        // matches page i in the pager.
        dateLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        dateRecyclerView.setLayoutManager(dateLayoutManager);
        dateAdapter = new WeatherDateAdapter(this);
        dateAdapter.setWeathers(forecastList);
        if (forecastDate != null) {
            dateAdapter.setSelectedDate(forecastDate);
        }
        dateRecyclerView.setAdapter(dateAdapter);
        // Not focusable, so the strip does not take focus from the other views.
        dateRecyclerView.setFocusable(false);

        detailViewPager = findViewById(R.id.weather_detail_view_pager);
        pagerAdapter = new ForecastPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setCity(city);
        pagerAdapter.setForecasts(forecastList);
        detailViewPager.setAdapter(pagerAdapter);

        // Opens on the first page whose date falls on the same day as the selected date, skipping
        // null entries; if nothing matches, the pager stays on its first page.
        if (CollectionUtils.isNotEmpty(forecastList)) {
            for (int i = 0; i < forecastList.size(); i++) {
                if (forecastList.get(i) == null) {
                    continue;
                }
                if (DateUtil.isSameDay(forecastDate, forecastList.get(i).getDate())) {
                    detailViewPager.setCurrentItem(i);
                    WeatherInfo.ForecastWeather forecast = forecastList.get(i);
                    // For a match at i > 1 the strip scrolls to the item before it so the previous
                    // day is visible too, e.g. a match at 4 scrolls to 3; matches at 0 or 1 need
                    // no scroll.
                    if (i > 1) {
                        dateRecyclerView.scrollToPosition(i - 1);
                    }
                    break;
                }
            }
        }

        detailViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The list is fetched again from the presenter; the size and null checks skip
                // positions that have no usable entry.
                List<WeatherInfo.ForecastWeather> forecastList = presenter.getForecasts();
                if (forecastList.size() > position && forecastList.get(position) != null) {
                    WeatherInfo.ForecastWeather forecast = forecastList.get(position);
                    dateAdapter.setSelectedDate(forecast.getDate());
                    // Rebinding every date clears the old highlight as well as drawing the new
                    // one.
                    dateAdapter.notifyDataSetChanged();
                    dateRecyclerView.scrollToPosition(position);
                    currentPosition = position;
                    currentWeather = forecast;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Taps go through setCurrentPage with the list captured above, and the resulting page
        // change fires onPageSelected, which moves the highlight.
        dateAdapter.setOnItemClickListener(position -> setCurrentPage(forecastList, position));
        shareImageView = findViewById(R.id.share_image_view);
        // Logged before the feature switch is checked, so the event fires even when the icon ends
        // up hidden.
        Analytics.onEvent("forecastShowShareIcon");
        shareImageView.setOnClickListener(this::onShareClick);
        if (FeatureSwitch.isShareEnabled()) {
            shareImageView.setVisibility(View.VISIBLE);
        } else {
            shareImageView.setVisibility(View.GONE);
        }
    }
}
