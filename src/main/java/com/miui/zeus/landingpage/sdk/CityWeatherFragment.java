/*
 * Shows one city's weather as a vertically scrolling page: live conditions with air quality and
 * alerts, a minute-by-minute rainfall chart, a 24-hour and a multi-day forecast that can each
 * switch between chart and table, and lifestyle index tiles. A WeatherMainPresenter created in
 * onActivityCreated holds the data and drives the page through the WeatherMainView callbacks,
 * starting with initViews; the hourly, forecast and lifestyle sections are built lazily the first
 * time their show* callback runs. Weather-finished events from RxBus end the pull-to-refresh and,
 * for this city, fall back to weather JSON stored in the database when the fetch failed. Scroll
 * callbacks record the position and log which sections came into view, and the HomeFragment found
 * in the host activity receives header, temperature and location-state updates.
 */
package com.miui.zeus.landingpage.sdk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.bellevio.weather.ad.FeedAdObserver;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.Rainfall;
import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.db.model.WeatherStore;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.model.ForecastWeatherChartModel;
import com.bellevio.weather.mvp.ui.activity.AlarmClockAwakenActivity;
import com.bellevio.weather.mvp.ui.activity.AlarmClockListActivity;
import com.bellevio.weather.mvp.ui.activity.CacheCodeActivity;
import com.bellevio.weather.mvp.ui.activity.LifeStyleActivity;
import com.bellevio.weather.mvp.ui.activity.MainActivity;
import com.bellevio.weather.mvp.ui.activity.SecyMessageActivity;
import com.bellevio.weather.mvp.ui.activity.VipActivity;
import com.bellevio.weather.mvp.ui.activity.VrActivity;
import com.bellevio.weather.mvp.ui.activity.WebViewActivity;
import com.bellevio.weather.mvp.ui.view.CurveChatView;
import com.bellevio.weather.mvp.ui.view.WeatherMainView;
import com.bellevio.weather.mvp.ui.view.WeatherRefreshView;
import com.bellevio.weather.mvp.ui.view.custom.CommonHorizontalScrollView;
import com.bellevio.weather.mvp.ui.view.custom.LifeStyleDialog;
import com.bellevio.weather.mvp.ui.view.custom.ObservableNestedScrollView;
import com.bellevio.weather.mvp.ui.view.custom.RoleDialog;
import com.bellevio.weather.mvp.ui.view.custom.TFHourlyView;
import com.bellevio.weather.mvp.ui.view.custom.TFHoursHorizontalScrollView;
import com.bellevio.weather.mvp.ui.view.custom.WeatherChartView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.xz.tianqi.R;

/**
 * Implements both the view interface the presenter calls and the click listener for every wired
 * view, so all taps arrive in onClick and are told apart by view id.
 */
public class CityWeatherFragment extends BaseFragment2 implements WeatherMainView, View.OnClickListener {
    private int scrollState;
    // UI控件

    private TwinklingRefreshLayout refreshLayout;
    private FrameLayout aqiLayout;
    private ConstraintLayout liveWeatherLayout;
    private LinearLayout alarmLayout;
    private TextView alarmValueView;
    private LinearLayout alarmClockEntry;
    private LinearLayout secyMessageEntry;
    private LinearLayout vipEntry;
    private LinearLayout weatherDayLayout;
    private LinearLayout windHumidityLayout;
    private TextView windView;
    private TextView humidityView;
    private LinearLayout voiceLayout;
    private TextView weatherStatusView;
    private TextView tempTextView;
    private View aqiProgressBar;
    private TextView aqiInfoView;
    private View aqiPercentView;
    private LinearLayout todayLayout;
    private TextView todayCondView;
    private TextView todayTempView;
    private TextView todayAqiView;
    private LinearLayout tomorrowLayout;
    private TextView tomorrowCondView;
    private TextView tomorrowTempView;
    private TextView tomorrowAqiView;
    private LinearLayout alarmContentLayout;
    private TextView rainfallTipView;
    private CurveChatView rainfallChart;
    private View cartoonView;
    private TextView feedbackView;
    private LinearLayout threeDLayout;

    private TextView forecastChartTab, forecastTableTab;
    private LinearLayout lifeLayout;
    private GridView lifeStyleGrid;

    private NestedScrollView forecastTableContainer;
    private ForecastTableAdapter forecastTableAdapter;
    private LinearLayoutManager forecastTableLayoutManager;
    private RecyclerView forecastTableRecycler;
    private RecyclerView forecastRecycler;
    private LinearLayoutManager forecastLayoutManager;
    private ForecastAdapter forecastChartAdapter;
    private RelativeLayout forecastChartContainer;

    private ImageView alarmIconView;
    private LinearLayout loadMoreLayout;
    private View alarmTriangleView;
    private RecyclerView msgRecyclerView;
    private MessageBannerAdapter messageAdapter;
    private ConstraintLayout rainfallLayout;
    private ConstraintLayout noDataLayout;
    private LinearLayout noNetworkLayout;
    private LinearLayout loadingLayout;
    private ObservableNestedScrollView scrollView;
    private ImageView rainfallEntryView;
    private View rootView;
    /**
     * Located by findHomeFragment; stays null when the activity holds no HomeFragment, and then
     * height calculation, header updates and location-state forwarding are all skipped.
     */
    private HomeFragment homeFragment;
    /**
     * Created in onActivityCreated, so any lifecycle callback or view method that runs earlier
     * sees null here.
     */
    private WeatherMainPresenter presenter;
    //Hour
    private LinearLayoutManager hoursLayoutManager;
    private RecyclerView hoursTableRecycler;
    private CommonHorizontalScrollView forecastScrollView;
    private TextView hoursChartTab, hoursTableTab;
    private View hoursMoreGuide, forecastMoreGuide;
    private LinearLayout hoursLayout;
    private LinearLayout hourlyChartLayout;
    private CommonHorizontalScrollView hoursTableScrollView;
    private TFHoursHorizontalScrollView hourlyScrollView;
    private TextView maxTempView, minTempView;
    private TFHourlyView today24HourView;
    private HourlyTableAdapter hoursTableAdapter;
    private LinearLayout forecastLayout;
    private WeatherChartView forecastChartView;
    private LinearLayout forecastMoreLayout;
    private MainActivity activity;
    /**
     * Set when a scroll reveals the hours section while its list is empty; the next non-empty
     * showHourlyWeather logs HoursHasData and clears it, so each gap is reported as resolved once.
     */
    private boolean hoursNoData = false;
    /**
     * Same role as hoursNoData for the multi-day forecast, cleared in showDailyWeather with a
     * ForecastHasData event.
     */
    private boolean forecastNoData = false;

    /**
     * Per section, *Hidden is true while any part of the section is visible on screen (set by
     * updateSectionVisibility), *Login records that the section was already reported during a
     * scroll with increasing y, and *HiddenHidden records the same for decreasing y; both report
     * flags reset when the section leaves the screen so its next appearance is reported again.
     */
    private Boolean liveHidden = false, liveLogin = false, liveHiddenHidden = false,
            hoursHidden = false, hoursLogin = false, hoursHiddenHidden = false,
            forecastHidden = false, forecastLogin = false, forecastHiddenHidden = false,
            lifeHidden = false, lifeLogin = false, lifeHiddenHidden = false;

    private boolean hoursTableMode = false;
    /**
     * True when the forecast table lists every day, false when it is cut to five; new data is
     * refilled with the same choice.
     */
    private boolean forecastExpanded = false;
    private boolean forecastTableMode = false;
    private int savedWeatherHeight;
    /**
     * Set in onAttach; onResume logs the time elapsed since then.
     */
    private long createTimeMillis;
    /**
     * Latest vertical scroll offset from the scroll listener; passed to
     * HomeFragment.updateWeatherHeader and exposed through getScrollY.
     */
    private int scrollY = 0;
    /**
     * Position in the alert list of the next alert that showAlarms displays; advanced and wrapped
     * by showAlarms and reset to 0 by showAlarmHistory.
     */
    private int alarmIndex = 0;
    private boolean scrollingDown = true;
    /**
     * onStart posts a scroll to the top only while this is false, and sets it back to true so that
     * happens once per clearing.
     */
    private boolean skipStartScroll = true;

    /**
     * Puts the city into the arguments bundle as a Serializable under "trans_data", so it is kept
     * when the framework re-creates the fragment.
     */
    public static CityWeatherFragment newInstance(City city) {
        CityWeatherFragment f = new CityWeatherFragment();
        Bundle args = new Bundle();
        args.putSerializable("trans_data", city);
        f.setArguments(args);
        return f;
    }

    private static final String TAG = "WeatherFragment";

    /**
     * onScrollChanged decides direction from the latest delta alone: y going from 280 to 300 sets
     * scrollingDown true, 300 to 280 sets it false, and the result is handed to trackScroll.
     * onScrollYChanged can only set scrollingDown to true and does not run the tracking.
     */
    private ObservableNestedScrollView.ScrollListener scrollListener = new ObservableNestedScrollView.ScrollListener() {
        @Override
        public void onScrollChanged(ObservableNestedScrollView scrollView, boolean clampedY, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            CityWeatherFragment.this.scrollY = scrollY;
            scrollingDown = false;

            if (scrollY - oldScrollY > 0) {
                scrollingDown = true;
            }
            trackScroll(scrollView, scrollingDown);
        }

        @Override
        public void onScrollYChanged(int scrollY, int oldScrollY) {
            if (scrollY > oldScrollY)
                scrollingDown = true;
            CityWeatherFragment.this.scrollY = scrollY;
        }

        @Override
        public void onScrollProgress(double process) {
        }

        @Override
        public void onScrollStateChanged(ObservableNestedScrollView view, int scrollState) {
            CityWeatherFragment.this.scrollState = scrollState;
        }
    };

    /**
     * Milliseconds for a scroll that covers exactly liveWeatherHeight pixels; animateScroll scales
     * it by distance. Being static, a change applies to every instance.
     */
    public static long animDuration = 400L;

    /**
     * Jumps straight to the position with no animation; postScroll wraps it so it runs after
     * pending layout.
     */
    private void scrollToY(final int slideY) {

        LogUtil.d(TAG, "scrollTo slideY :" + slideY);
        scrollView.scrollTo(0, slideY);
    }

    /**
     * The target adds the live-weather block's bottom edge to the section's own top; with a
     * section top of 120 and a live bottom of 1500 the page scrolls to 1620.
     */
    private void scrollToHours() {
        postScroll(hoursLayout.getTop() + liveWeatherLayout.getBottom());
    }

    private void scrollToForecast() {
        postScroll(forecastLayout.getTop() + liveWeatherLayout.getBottom());
    }

    private void scrollToLife() {
        postScroll(lifeLayout.getTop() + liveWeatherLayout.getBottom());
    }

    /**
     * Reports state 256 with the city and no message; showWeather schedules this 2 seconds after
     * it reports state 257 with the update text.
     */
    private void sendCityInfo(WeatherInfo weatherInfo) {
        showCityInfo(256, weatherInfo.getCity(), null);
    }

    /**
     * Sizes the live-weather block to the space left on screen: screen height minus status bar, a
     * 50 dp header, HomeFragment's toolbar and a visible navigation bar, but never below 524 dp.
     * For example, a 2340 px screen at density 3 with an 80 px status bar, 150 px header, 168 px
     * toolbar and no navigation bar gives 1942 px, above the 1572 px floor, so 1942 is used. The
     * result is stored under "weather_info_height" so initLiveViews can apply it at once next
     * time.
     */
    private void updateWeatherHeight() {
        int windowHeight = ScreenUtils.getScreenHeight();
        int localHeight = PreferenceHelper.getInt(activity, "weather_info_height", 0);
        // When ScreenUtils reports no height, a previously stored height is applied and the
        // calculation is skipped; with nothing stored the height is taken from DensityUtil
        // instead.
        if (windowHeight == 0) {
            if (localHeight > 0) {
                liveWeatherHeight = localHeight;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = localHeight;
                liveWeatherLayout.setLayoutParams(layoutParams);
                return;
            } else {
                windowHeight = DensityUtil.getScreenHeight(activity);
            }
        }


        // The toolbar height comes from HomeFragment, so without it the height set by
        // initLiveViews is left as it is.
        if (homeFragment == null) {
            return;
        }
        int toolbarHeight = homeFragment.getToolbarHeight();
        int statusBarHeight = BarUtils.getStatusBarHeight();
        int weatherHeaderHeight = DensityUtil.dp2px(activity, 50);
        int realHeight = windowHeight - statusBarHeight - weatherHeaderHeight - toolbarHeight;
        if (BarUtils.isNavBarVisible(activity)) {
            realHeight -= BarUtils.getNavBarHeight();
        }

        if (realHeight < DensityUtil.dp2px(getContext(), 524)) {
            realHeight = DensityUtil.dp2px(getContext(), 524);
        }
        // Writes and relayouts only when the result differs from the stored value, so repeated
        // calls with an unchanged screen do no work. liveWeatherHeight is updated too because
        // animateScroll divides by it.
        if (localHeight != realHeight && realHeight != 0) {
            PreferenceHelper.putInt(activity, "weather_info_height", realHeight);
            savedWeatherHeight = realHeight;
            liveWeatherHeight = realHeight;
            ViewGroup.LayoutParams layoutParams = liveWeatherLayout.getLayoutParams();
            layoutParams.height = realHeight;
            liveWeatherLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Scrolls to the given y on the next frame of the scroll view.
     */
    private void postScroll(final int slideY) {
        // Does nothing before initScrollView has assigned the scroll view.
        if (scrollView != null) {
            scrollView.post(() -> scrollToY(slideY));
        }
    }

    /**
     * A null or empty list returns before showAlarms, so the alert bar keeps whatever state it
     * already had.
     */
    private void handleAlarms(List<WeatherInfo.Alarm> alarms) {
        if (!isAdded()) {
            return;
        }
        if (CollectionUtils.isEmpty(alarms)) {
            return;
        }

        showAlarms(alarms);
    }

    /**
     * A null value hides the AQI block; otherwise the level text is shown and the marker is moved
     * along the gradient bar by a left margin of getAqiProgress(aqi) × 50 dp, so a progress of 2
     * puts it 100 dp from the bar's start.
     */
    private void updateAir(WeatherInfo.Air air) {
        if (isAdded()) {
            if (aqiLayout != null) {
                if (air == null) {
                    aqiLayout.setVisibility(View.GONE);
                } else {
                    aqiLayout.setVisibility(View.VISIBLE);
                    aqiInfoView.setText("空气 " + WeatherTextHelper.aqiLevelText(air.getAqi()));

                    FrameLayout.LayoutParams percentLayoutParams = (FrameLayout.LayoutParams) aqiPercentView.getLayoutParams();
                    percentLayoutParams.setMargins(DensityUtil.dp2px(getContext(), WeatherTextHelper.getAqiProgress(air.getAqi()) * 50), 0, 0, 0);
                    aqiPercentView.setLayoutParams(percentLayoutParams);
                }
            }
        }
    }

    /**
     * Switches the forecast between chart and table by swapping tab backgrounds, text colours and
     * which container is visible. With init true only this styling happens, because
     * initForecastViews has already given both views their data; a user switch also refills the
     * view just shown and saves the choice under "choose_forecast_table", which initForecastViews
     * reads back. The mode event is logged in both cases.
     */
    private void setForecastMode(boolean forecastMode, boolean init) {
        if (forecastChartAdapter == null)
            return;
        forecastTableMode = forecastMode;
        if (forecastMode) {
            forecastChartTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_no_selected));
            forecastTableTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_selected_round_new));
            forecastChartTab.setTextColor(activity.getResources().getColor(R.color.text_cc));
            forecastTableTab.setTextColor(activity.getResources().getColor(R.color.text_22));
            forecastChartContainer.setVisibility(View.GONE);
            forecastTableContainer.setVisibility(View.VISIBLE);
        } else {
            forecastChartTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_selected_round_new));
            forecastTableTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_no_selected));
            forecastChartTab.setTextColor(activity.getResources().getColor(R.color.text_22));
            forecastTableTab.setTextColor(activity.getResources().getColor(R.color.text_cc));
            forecastChartContainer.setVisibility(View.VISIBLE);
            forecastTableContainer.setVisibility(View.GONE);
        }

        if (!init) {
            if (forecastMode) {
                fillForecastTable(forecastExpanded);
            } else {
                // layoutListener unregisters itself after its first measurement, so it has to be
                // added again for the chart width to be recomputed once the chart container is
                // visible and laid out.
                forecastRecycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                forecastChartAdapter.setForecastList(presenter.getForecastWeathers());
                forecastChartAdapter.notifyDataSetChanged();
            }
            PreferenceHelper.putBoolean(activity, "choose_forecast_table", forecastMode);
        }
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("isTable", forecastTableMode + "");
        Analytics.onEvent("sktq_forecast_mode", eventMap);
    }

    /**
     * With full true the table gets every forecast day; otherwise it gets at most the first five,
     * so 15 days show 5 rows and 3 days show 3, and the "more" row is made visible. A full fill
     * leaves the "more" row's visibility as it was.
     */
    private void fillForecastTable(boolean full) {
        if (forecastTableAdapter == null) {return;}

        List<WeatherInfo.ForecastWeather> forecastWeathers = presenter.getForecastWeathers();
        List<WeatherInfo.ForecastWeather> showFive = new ArrayList<>();
        if (full) {
            forecastTableAdapter.setData(forecastWeathers);
            forecastTableAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < 5; i++) {
                if (CollectionUtils.isNotEmpty(forecastWeathers) && forecastWeathers.size() > i) {
                    showFive.add(presenter.getForecastWeathers().get(i));
                }
            }

            forecastTableAdapter.setData(showFive);
            forecastTableAdapter.notifyDataSetChanged();
            forecastMoreLayout.setVisibility(View.VISIBLE);
        }

        forecastExpanded = full;
    }

    /**
     * Set when the horizontal forecast chart is first scrolled right beyond 40 px and cleared once
     * it is back at 40 px or less, so the "more" event is logged once per excursion.
     */
    private Boolean forecastMoreShow = false;

    /**
     * Refreshes the visibility flags, then logs each visible section at most once per scroll
     * direction, with isSlideUp true when the y offset grew. The live and life sections always log
     * their event on first sight; the hours and forecast sections log only when their data list is
     * empty, adding a second event if the live weather itself is present, and set the matching
     * NoData flag so the later arrival of data is reported.
     */
    private void trackScroll(NestedScrollView scrollView, Boolean isSlideUp) {
        updateSectionVisibility(scrollView);

        HashMap<String, String> paramsMap = new HashMap<>();
        if (presenter.getCity() != null)
            paramsMap.put("cid", presenter.getCity().getCode());
        if (liveHidden) {
            if (isSlideUp && !liveLogin) {
                liveLogin = true;
                Analytics.onEvent("weatherFragmentLive");
            } else if (!isSlideUp && !liveHiddenHidden) {
                liveHiddenHidden = true;
                Analytics.onEvent("weatherFragmentLive");
            }

        } else {
            liveHiddenHidden = liveLogin = false;
        }

        if (hoursHidden) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("isTable", hoursTableMode + "");
            if (isSlideUp && !hoursLogin) {
                hoursLogin = true;
                if (CollectionUtils.isEmpty(presenter.getHourlyWeathers())) {
                    hoursNoData = true;
                    Analytics.onEvent("HoursNoData", paramsMap);
                    if (presenter.getWeather() != null)
                        Analytics.onEvent("HoursNoDataLiveHasData", paramsMap);

                }
            } else if (!isSlideUp && !hoursHiddenHidden) {
                hoursHiddenHidden = true;
                if (CollectionUtils.isEmpty(presenter.getHourlyWeathers())) {
                    hoursNoData = true;
                    Analytics.onEvent("HoursNoData", paramsMap);
                    if (presenter.getWeather() != null)
                        Analytics.onEvent("HoursNoDataLiveHasData", paramsMap);
                }
            }
        } else {
            hoursHiddenHidden = hoursLogin = false;
        }

        if (forecastHidden) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("isTable", forecastTableMode + "");
            if (isSlideUp && !forecastLogin) {
                forecastLogin = true;
                if (CollectionUtils.isEmpty(presenter.getForecastWeathers())) {
                    forecastNoData = true;
                    Analytics.onEvent("ForecastNoData", paramsMap);
                    if (presenter.getWeather() != null)
                        Analytics.onEvent("ForecastNoDataLiveHasData", paramsMap);

                }
            } else if (!isSlideUp && !forecastHiddenHidden) {
                forecastHiddenHidden = true;
                if (CollectionUtils.isEmpty(presenter.getForecastWeathers())) {
                    forecastNoData = true;
                    Analytics.onEvent("ForecastNoData", paramsMap);
                    if (presenter.getWeather() != null)
                        Analytics.onEvent("ForecastNoDataLiveHasData", paramsMap);

                }
            }
        } else {
            forecastHiddenHidden = forecastLogin = false;
        }


        if (lifeHidden) {
            if (isSlideUp && !lifeLogin) {
                lifeLogin = true;
                Analytics.onEvent("weatherFragmentLife");
            } else if (!isSlideUp && !lifeHiddenHidden) {
                lifeHiddenHidden = true;
                Analytics.onEvent("weatherFragmentLife");
            }
        } else {
            lifeHiddenHidden = lifeLogin = false;
        }

    }

    /**
     * Walks every fragment in the activity's manager; if several are HomeFragments the last one
     * found is kept, and if none is found the field stays null. Depends on activity having been
     * set in onAttach.
     */
    private void findHomeFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof HomeFragment) {
                homeFragment = ((HomeFragment) f);
            }
        }
    }

    /**
     * Scans the whole list once for the highest and lowest temperature; for 18, 23 and 15 it shows
     * 23° and 15°. A null first entry leaves both labels unchanged.
     */
    private void updateTempRange(List<WeatherInfo.HourlyWeather> weatherList) {
        if (maxTempView == null || minTempView == null || CollectionUtils.isEmpty(weatherList))
            return;

        if (weatherList.get(0) == null) {
            return;
        }

        int maxTemp = weatherList.get(0).getTemp();
        int minTemp = maxTemp;

        for (int i = 0; i < weatherList.size(); i++) {
            int currentTemp = weatherList.get(i).getTemp();

            if (currentTemp > maxTemp) {
                maxTemp = currentTemp;
            }

            if (currentTemp < minTemp) {
                minTemp = currentTemp;
            }
        }

        maxTempView.setText(maxTemp + "°");
        minTempView.setText(minTemp + "°");
    }

    /**
     * Switch hourly weather mode between chart and table.
     */
    private void setHoursMode(boolean isHoursTable, boolean init) {
        // Same pattern as setForecastMode for the 24-hour section: init true only styles the tabs,
        // while a user switch refills the newly shown table or chart from the presenter and saves
        // the choice under "choose_hours_table".
        if (hourlyChartLayout == null)
            return;
        hoursTableMode = isHoursTable;
        if (isHoursTable) {
            hoursChartTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_no_selected));
            hoursTableTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_selected_round_new));
            hoursChartTab.setTextColor(activity.getResources().getColor(R.color.text_cc));
            hoursTableTab.setTextColor(activity.getResources().getColor(R.color.text_22));
            hourlyChartLayout.setVisibility(View.GONE);
            hoursTableScrollView.setVisibility(View.VISIBLE);
        } else {
            hoursChartTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_selected_round_new));
            hoursTableTab.setBackground(activity.getResources().getDrawable(R.drawable.bg_choose_no_selected));
            hoursChartTab.setTextColor(activity.getResources().getColor(R.color.text_22));
            hoursTableTab.setTextColor(activity.getResources().getColor(R.color.text_cc));
            hourlyChartLayout.setVisibility(View.VISIBLE);
            hoursTableScrollView.setVisibility(View.GONE);
        }
        if (!init) {
            if (hoursTableMode) {
                hoursTableAdapter.setData(presenter.getHourlyWeathers());
                hoursTableAdapter.notifyDataSetChanged();
            } else {
                updateTempRange(presenter.getHourlyWeathers());
                hourlyScrollView.setHourlyWeather(presenter.getHourlyWeathers());
                hourlyScrollView.refresh();
            }
            PreferenceHelper.putBoolean(activity, "choose_hours_table", isHoursTable);
        }
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("isTable", hoursTableMode + "");
        Analytics.onEvent("sktq_hours_mode", eventMap);
    }


    /**
     * Passes refresh as true, so when there is no weather yet the loading indicator is shown
     * rather than the no-network message.
     */
    private void refreshViews() {
        updateLayoutState(presenter.getWeather(), true);
        updateWeather(presenter.getCity(), presenter.getWeather());
        updateAir(presenter.getAir());
    }

    /**
     * Each flag becomes true while any part of its section is visible on screen; a section not
     * built yet counts as not visible.
     */
    private void updateSectionVisibility(NestedScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        liveHidden = liveWeatherLayout != null && isViewInside(scrollView, liveWeatherLayout);
        if (hoursLayout != null && isViewInside(scrollView, hoursLayout))
            hoursHidden = true;
        else
            hoursHidden = false;

        if (forecastLayout != null && isViewInside(scrollView, forecastLayout))
            forecastHidden = true;
        else
            forecastHidden = false;

        if (lifeLayout != null && isViewInside(scrollView, lifeLayout))
            lifeHidden = true;
        else
            lifeHidden = false;
    }

    /**
     * Sizes the forecast curve to the recycler's measured width and rebuilds it from each day's
     * maximum and minimum, so the curve spans the same width as the day columns. When the chart
     * view is missing, the width is 0 or there are no days, nothing is drawn and an event records
     * which of these held.
     */
    private void updateChartWidth(int width) {
        List<WeatherInfo.ForecastWeather> forecastWeatherList = presenter.getForecastWeathers();

        if (forecastChartView != null && width != 0 && !CollectionUtils.isEmpty(forecastWeatherList)) {
            ViewGroup.LayoutParams layoutParams = forecastChartView.getLayoutParams();
            layoutParams.width = width;
            forecastChartView.setLayoutParams(layoutParams);
            List<ForecastWeatherChartModel> forecastWeatherChartModels = new ArrayList<>();
            for (int i = 0; i < forecastWeatherList.size(); i++) {
                ForecastWeatherChartModel forecastWeatherChartModel = new ForecastWeatherChartModel();
                forecastWeatherChartModel.setMaxTemp(forecastWeatherList.get(i).getMaxTemp());
                forecastWeatherChartModel.setMinTemp(forecastWeatherList.get(i).getMinTemp());
                forecastWeatherChartModels.add(forecastWeatherChartModel);
            }
            forecastChartView.setData(forecastWeatherChartModels, width);
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (CollectionUtils.isEmpty(forecastWeatherList))
                params.put("forecastWeatherList", "isNull");
            if (forecastChartView == null)
                params.put("chartView", "isNull");
            params.put("width", width + "");
            Analytics.onEvent("ForecastWeatherHide", params);
        }
    }

    /**
     * Every view here is looked up in initLiveViews, so initViews calls this only after that; the
     * taps are handled in onClick.
     */
    private void bindClickListeners() {
        liveWeatherLayout.setOnClickListener(this);
        tempTextView.setOnClickListener(this);

        windHumidityLayout.setOnClickListener(this);
        todayLayout.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        aqiLayout.setOnClickListener(this);
        tomorrowLayout.setOnClickListener(this);

        voiceLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        alarmClockEntry.setOnClickListener(this);
        secyMessageEntry.setOnClickListener(this);
        vipEntry.setOnClickListener(this);

        rainfallEntryView.setOnClickListener(this);
        rainfallLayout.setOnClickListener(this);
    }

    /**
     * With weather present the scroll content is shown; without it the no-data layout appears,
     * showing the loading indicator when refresh is true and the no-network message when false,
     * which is what weatherFinished passes when no cached weather exists.
     */
    private void updateLayoutState(WeatherInfo.Weather weather, boolean refresh) {
        if (scrollView == null)
            return;
        if (weather == null) {
            scrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (refresh) {
                noNetworkLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                noNetworkLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            scrollView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Animates both offsets together, with a duration proportional to the vertical distance:
     * moving from 0 to 1200 with liveWeatherHeight 1600 takes 400 × 1200 / 1600 = 300 ms. The
     * guard on liveWeatherHeight prevents division by zero before the height is known.
     */
    public void animateScroll(int x, int y, int nowY) {
        if (scrollView == null || liveWeatherHeight == 0)
            return;
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollView, "scrollX", x);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollView, "scrollY", y);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(animDuration * Math.abs(y - nowY) / liveWeatherHeight);
        animSet.playTogether(xTranslate, yTranslate);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animSet.start();
    }

    /**
     * Converts each sampled precipitation value to a 0–29 plotting scale in bands: below 0.01 is
     * 0, below 0.1 is value × 100, below 1 is value × 10 + 10, below 9 is the integer part + 20,
     * and anything higher is 29. So 0.05 gives 5, 0.35 gives 13, 4.2 gives 24 and 12 gives 29.
     * Only every second entry is plotted, at x = index / 2, so 120 entries give 60 points and the
     * chart's maximum x is set to that count. An empty list leaves the chart untouched, and each
     * non-empty draw logs the list size as an event.
     */
    private void drawRainfall(List<Rainfall> rainfallList) {
        if (this.getContext() == null)
            return;
        if (rainfallChart == null || rainfallList == null)
            return;

        List<Point> points = new ArrayList<>();

        if (rainfallList.size() > 0) {
            int maxDraw = 0;
            String pcpn = "";
            String drawValues = "";
            for (int i = 0; i < rainfallList.size(); i++) {
                pcpn += rainfallList.get(i).getPcpn() + ";";
            }
            for (int j = 0; j < rainfallList.size(); ) {
                Rainfall rainfallItem = rainfallList.get(j);
                int draw = 0;
                if (rainfallItem.getPcpn() < 0.01) {
                    draw = 0;
                } else if (rainfallItem.getPcpn() >= 0.01 && rainfallItem.getPcpn() < 0.1) {
                    draw = (int) (rainfallItem.getPcpn() * 100);
                } else if (rainfallItem.getPcpn() >= 0.1 && rainfallItem.getPcpn() < 1) {
                    draw = (int) (rainfallItem.getPcpn() * 10) + 10;
                } else if (rainfallItem.getPcpn() >= 1 && rainfallItem.getPcpn() < 9) {
                    draw = (int) rainfallItem.getPcpn() + 20;
                } else {
                    draw = 29;
                }
                drawValues += draw + ";";
                if (maxDraw <= draw)
                    maxDraw = draw;
                points.add(new Point(j / 2, draw));
                j += 2;
            }
            rainfallChart.setMaxX(points.size());
            rainfallChart.setPoints(points);
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("size", rainfallList.size() + "");
            Analytics.onEvent("RainfallSizeError", parmas);

        }

    }

    /**
     * Precondition: weatherInfo must not be null, because its getters are called directly. The
     * presenter first reloads its fields from the cache and fetches the notices last, as init does.
     */
    private void applyWeatherInfo(WeatherInfo weatherInfo) {
        presenter.loadWeatherInfo();
        showWeather(weatherInfo);
        showMinuteForecast(weatherInfo.getMinute());
        showHourlyWeather(weatherInfo.getHourlyWeatherList());
        showDailyWeather(weatherInfo.getForecastWeatherList());
        showLifeStyle(weatherInfo.getLifeStyleList());
        showAir(weatherInfo.getAir());
        showAlarmHistory(weatherInfo.getAlarmList());
        presenter.loadSecyMessages();
    }

    /**
     * Wires only the 3D entry layout to onClick, which opens VrActivity.
     */
    private void initThreeDView() {
        threeDLayout = rootView.findViewById(R.id.ll_3d);
        TextView title = rootView.findViewById(R.id.tv_3d_title);
        TextView info = rootView.findViewById(R.id.tv_3d_info);
        ImageView iv = rootView.findViewById(R.id.iv_3d);
        threeDLayout.setOnClickListener(this);
    }

    /**
     * Builds the multi-day forecast section the first time showDailyWeather needs it: makes the
     * vs_forecast container visible, sets up the horizontal chart list and the vertical table
     * list, shows the scroll guide if it is enabled and not yet seen, and applies the saved chart
     * or table mode. Both lists are filled from the presenter's current forecast.
     */
    private void initForecastViews() {
        rootView.findViewById(R.id.vs_forecast).setVisibility(View.VISIBLE);
        forecastChartContainer = rootView.findViewById(R.id.rl_forecast_chart_container);
        forecastScrollView = rootView.findViewById(R.id.future_weather_container);

        LinearLayout chooseTab = rootView.findViewById(R.id.ll_forecast_choose);
        forecastChartTab = rootView.findViewById(R.id.tv_forecast_chart);
        forecastTableTab = rootView.findViewById(R.id.tv_forecast_table);
        forecastMoreGuide = rootView.findViewById(R.id.v_forecast_more_guide);
        // Scrolling right past 40 px hides the guide and records it as seen in the shared
        // GuideFlags, so other city pages hide theirs in onVisibleChanged.
        forecastScrollView.setScrollViewListener(new CommonHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(CommonHorizontalScrollView commonHorizontalScrollView, int x, int y, int oldx, int oldy) {
                if (x > oldx && x > 40) {
                    if (!forecastMoreShow) {
                        forecastMoreShow = true;
                        Analytics.onEvent("weatherFragmentForecastMore");
                        forecastMoreGuide.setVisibility(View.GONE);
                        GuideFlags.forecastGuideShown = true;
                    }
                }
                if (x <= 40) {
                    forecastMoreShow = false;
                }
            }
        });
        forecastLayout = rootView.findViewById(R.id.ll_forecast);
        forecastRecycler = rootView.findViewById(R.id.forecast_recycler_view);
        forecastChartView = rootView.findViewById(R.id.weather_chart_view);
        // Enable guide if necessary.
        if (GuideFlags.guideEnabled && !GuideFlags.forecastGuideShown)
            forecastMoreGuide.setVisibility(View.VISIBLE);
        // Init Forecast table
        forecastTableContainer = (NestedScrollView) rootView.findViewById(R.id.sv_forecast_table_container);
        forecastTableRecycler = (RecyclerView) rootView.findViewById(R.id.rv_forecast_table);
        forecastMoreLayout = (LinearLayout) rootView.findViewById(R.id.ll_forecast_more);

        //horizontal recyclerView
        forecastLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        forecastChartAdapter = new ForecastAdapter(getActivity());
        forecastChartAdapter.setForecastList(presenter.getForecastWeathers());
        forecastRecycler.setLayoutManager(forecastLayoutManager);
        forecastRecycler.setAdapter(forecastChartAdapter);
        forecastRecycler.setFocusable(false);
        forecastChartAdapter.setOnItemClickListener(position -> onForecastItemClick(position));
        // The chart width can only be measured after layout, so the one-shot listener computes it
        // then.
        forecastRecycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);


        //table
        forecastTableLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        forecastTableAdapter = new ForecastTableAdapter(getActivity());
        forecastTableRecycler.setLayoutManager(forecastTableLayoutManager);
        forecastTableRecycler.setAdapter(forecastTableAdapter);
        forecastTableRecycler.setFocusable(false);
        // Starts the table with every day, which also sets forecastExpanded so later data refills
        // it in full.
        fillForecastTable(true);
        boolean isForecastTable = PreferenceHelper.getBoolean(activity, "choose_forecast_table", false);
        setForecastMode(isForecastTable, true);

        forecastMoreLayout.setOnClickListener(this);
        forecastChartTab.setOnClickListener(this);
        forecastTableTab.setOnClickListener(this);
    }

    /**
     * Builds the 24-hour section the first time showHourlyWeather needs it, feeding the chart from
     * the presenter and creating the table adapter empty. If the saved mode is table, the table
     * stays empty until showHourlyWeather or a mode switch fills it. Returns without building
     * anything when the fragment is not attached, so showHourlyWeather can try again later.
     */
    private void initHoursViews() {
        if (!isAdded())
            return;
        rootView.findViewById(R.id.vs_hours).setVisibility(View.VISIBLE);
        hoursLayout = rootView.findViewById(R.id.ll_24_hours);
        LinearLayout chooseTab = rootView.findViewById(R.id.ll_hours_choose);
        hoursChartTab = rootView.findViewById(R.id.tv_hours_chart);
        hoursTableTab = rootView.findViewById(R.id.tv_hours_table);
        hourlyChartLayout = rootView.findViewById(R.id.ll_24hour_chart);
        hourlyScrollView = rootView.findViewById(R.id.hs_24_hours);
        today24HourView = rootView.findViewById(R.id.today24HourView);

        maxTempView = rootView.findViewById(R.id.tv_max_temp_label);
        minTempView = rootView.findViewById(R.id.tv_min_temp_label);
        hoursMoreGuide = rootView.findViewById(R.id.v_24_hours_more_guide);
        hoursChartTab.setOnClickListener(this);
        hoursTableTab.setOnClickListener(this);
        if (GuideFlags.guideEnabled && !GuideFlags.hoursGuideShown)
            hoursMoreGuide.setVisibility(View.VISIBLE);
        // The chart and the table each get a listener, so scrolling either one right past 40 px
        // hides the guide and marks it as seen for every page.
        hourlyScrollView.setScrollViewListener(new CommonHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(CommonHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (x > oldx && x > 40) {
                    hoursMoreGuide.setVisibility(View.GONE);
                    GuideFlags.hoursGuideShown = true;
                }
            }

        });
        //表格
        hoursTableScrollView = rootView.findViewById(R.id.sv_24hour_table_container);

        hoursTableRecycler = rootView.findViewById(R.id.rv_24hour_table);
        forecastMoreLayout = rootView.findViewById(R.id.ll_forecast_more);

        hoursTableScrollView.setScrollViewListener(new CommonHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(CommonHorizontalScrollView commonHorizontalScrollView, int x, int y, int oldx, int oldy) {
                if (x > oldx && x > 40) {
                    hoursMoreGuide.setVisibility(View.GONE);
                    GuideFlags.hoursGuideShown = true;
                }
            }
        });

        // init hourly chart
        updateTempRange(presenter.getHourlyWeathers());
        hourlyScrollView.setToday24HourView(today24HourView);
        hourlyScrollView.setHourlyWeather(presenter.getHourlyWeathers());
        hourlyScrollView.refresh();
        //表格
        hoursLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        hoursTableAdapter = new HourlyTableAdapter(getActivity());
        hoursTableRecycler.setLayoutManager(hoursLayoutManager);
        hoursTableRecycler.setAdapter(hoursTableAdapter);
        hoursTableRecycler.setFocusable(false);
        boolean isHoursTable = PreferenceHelper.getBoolean(activity, "choose_hours_table", false);
        setHoursMode(isHoursTable, true);
    }

    /**
     * A non-null lifeStyleAdapter afterwards is what tells showLifeStyle the section is built;
     * grid taps go to onLifeStyleItemClick.
     */
    private void initLifeViews() {
        rootView.findViewById(R.id.vs_life_style).setVisibility(View.VISIBLE);
        lifeLayout = rootView.findViewById(R.id.ll_life);
        lifeStyleGrid = (GridView) rootView.findViewById(R.id.life_style_grid_view);
        lifeStyleAdapter = new LifeStyleAdapter(getActivity());
        lifeStyleGrid.setAdapter(lifeStyleAdapter);
        lifeStyleGrid.setFocusable(false);
        lifeStyleGrid.setOnItemClickListener(this::onLifeStyleItemClick);
    }

    /**
     * Looks up every view of the live-weather block, hides the day summary rows until
     * updateWeather has data, and gives the block its stored height at once. The message banner
     * and the AQI bar are prepared here too, and a long press on the cartoon opens RoleDialog.
     */
    private void initLiveViews() {
        rootView.findViewById(R.id.vs_live_weather).setVisibility(View.VISIBLE);
        liveWeatherLayout = rootView.findViewById(R.id.cl_live_weather);
        tempTextView = (TextView) rootView.findViewById(R.id.tv_temp);
        weatherStatusView = (TextView) rootView.findViewById(R.id.tv_weather_status);
        feedbackView = rootView.findViewById(R.id.tv_feedback);
        cartoonView = rootView.findViewById(R.id.v_cartoon);
        windHumidityLayout = rootView.findViewById(R.id.ll_windy_humidity);
        windView = rootView.findViewById(R.id.tv_windy);
        humidityView = rootView.findViewById(R.id.tv_humidity);
        voiceLayout = rootView.findViewById(R.id.ll_voice);
        ImageView ivVoice = rootView.findViewById(R.id.iv_voice);
        weatherDayLayout = rootView.findViewById(R.id.ll_weather_day);
        todayLayout = rootView.findViewById(R.id.ll_today);
        todayCondView = rootView.findViewById(R.id.tv_today_cond);
        todayTempView = rootView.findViewById(R.id.tv_today_temp);
        todayAqiView = rootView.findViewById(R.id.tv_today_aqi);
        tomorrowLayout = rootView.findViewById(R.id.ll_tomorrow);
        tomorrowCondView = rootView.findViewById(R.id.tv_tomorrow_cond);
        tomorrowTempView = rootView.findViewById(R.id.tv_tomorrow_temp);
        tomorrowAqiView = rootView.findViewById(R.id.tv_tomorrow_aqi);
        alarmLayout = rootView.findViewById(R.id.ll_alarm);
        alarmContentLayout = rootView.findViewById(R.id.ll_alarm_content);
        alarmIconView = rootView.findViewById(R.id.iv_alarm_value);
        alarmValueView = rootView.findViewById(R.id.tv_alarm_value);
        alarmTriangleView = rootView.findViewById(R.id.v_alarm_triangle);
        alarmClockEntry = rootView.findViewById(R.id.ll_alarm_clock_entry);
        secyMessageEntry = rootView.findViewById(R.id.ll_secy_msg_entry);
        vipEntry = rootView.findViewById(R.id.ll_vip_entry);
        weatherDayLayout.setVisibility(View.GONE);
        todayLayout.setVisibility(View.GONE);
        tomorrowLayout.setVisibility(View.GONE);
        loadMoreLayout = rootView.findViewById(R.id.ll_load_more);

        // The stored height is applied right away so the block does not change size when the
        // calculation below finishes.
        liveWeatherHeight = PreferenceHelper.getInt(activity, "weather_info_height", 0);
        if (liveWeatherHeight > 0) {
            ViewGroup.LayoutParams layoutParams = liveWeatherLayout.getLayoutParams();
            layoutParams.height = liveWeatherHeight;
            liveWeatherLayout.setLayoutParams(layoutParams);
        }
        // post defers the calculation until the root view has been attached and laid out, when
        // HomeFragment's toolbar and the system bars can be measured.
        rootView.post(() -> updateWeatherHeight());
        rainfallChart = rootView.findViewById(R.id.ccv_rainfall);
        rainfallLayout = rootView.findViewById(R.id.cl_rainfall_chat);
        ImageView iv = rootView.findViewById(R.id.iv_rainfall);

        rainfallTipView = rootView.findViewById(R.id.tv_rainfall_tip);
        rainfallEntryView = rootView.findViewById(R.id.iv_rainfall_entry);

        // Must run before refreshViews, which may reach the banner adapter through showAlarms or
        // showMinuteForecast.
        initMessageViews();
        aqiProgressBar = rootView.findViewById(R.id.v_aqi_progress_bar);
        aqiPercentView = rootView.findViewById(R.id.v_aqi_precent);
        aqiInfoView = rootView.findViewById(R.id.tv_aqi_info);
        aqiLayout = rootView.findViewById(R.id.fl_aqi);
        // The AQI bar background is a rounded rectangle with a 1 dp stroke and a six-colour
        // left-to-right gradient; updateAir slides aqiPercentView along it.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(DensityUtil.dp2px(getContext(), 1), 0xffffffff);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(getContext(), 3));
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(new int[]{0xff69ff69, 0xfffff5c4, 0xfffcc190, 0xfff56565, 0xffc664d4, 0xffad3c61});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        aqiProgressBar.setBackground(gradientDrawable);

        cartoonView.setOnLongClickListener(this::onCartoonLongClick);
    }

    /**
     * Runs first in initViews because updateLayoutState, called from refreshViews, toggles these
     * layouts.
     */
    private void initNoDataViews() {
        noDataLayout = rootView.findViewById(R.id.no_data_layout);
        noNetworkLayout = rootView.findViewById(R.id.no_network_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    /**
     * Load-more is switched off, so the only action is pull-to-refresh, which asks the presenter
     * for fresh weather; showWeather and weatherFinished end the spinner.
     */
    private void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);


        WeatherRefreshView weatherRefreshView = new WeatherRefreshView(activity);
        weatherRefreshView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        refreshLayout.setHeaderView(weatherRefreshView);
        refreshLayout.setHeaderHeight(40);

        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                presenter.refreshWeather();
            }
        });
    }

    /**
     * Attaches the listener that feeds scrollY, the scroll direction and the section analytics.
     */
    private void initScrollView() {
        scrollView = (ObservableNestedScrollView) rootView.findViewById(R.id.scroll_view);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setNeedScroll(true);
        scrollView.setOnScrollListener(scrollListener);
    }

    /**
     * showAlarms and showMinuteForecast later tell this adapter whether the alert and rainfall
     * banners are present.
     */
    private void initMessageViews() {
        messageAdapter = new MessageBannerAdapter(getContext());
        msgRecyclerView = rootView.findViewById(R.id.rv_msg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        msgRecyclerView.setLayoutManager(layoutManager);
        msgRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(pos -> {
            // pos:0,提醒;pos:1,降水预警banner;其余为秘卫消息
            if (pos == 0) {
                presenter.openAlarm();
            } else if (pos == 1) {
                presenter.openRainfall();
            } else {
                SecyMessageActivity.start(activity);
            }
        });
    }

    /**
     * The date is taken from the presenter's current list; a position past its end is ignored.
     */
    private void onForecastItemClick(int position) {
        List<WeatherInfo.ForecastWeather> forecastWeatherList = presenter.getForecastWeathers();
        if (CollectionUtils.isNotEmpty(forecastWeatherList) && forecastWeatherList.size() > position) {
            presenter.openForecast(forecastWeatherList.get(position).getDate());
        }
    }

    /**
     * Routes a tile by type, in this order: "estimate" opens a web view with no address,
     * "perpetual_calendar" only logs an event, types in LifeStyleTypes.detailTypes open a detail
     * screen (or toast the tile text when the city id is 0), and any other type opens its link in
     * a web view or, without a link, shows a LifeStyleDialog. Because "estimate" and
     * "perpetual_calendar" are checked first, they win even if detailTypes lists them. Every tile
     * within range also logs clickLifeStyle with its type.
     */
    private void onLifeStyleItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (lifeStyleAdapter == null)
            return;
        List<WeatherInfo.LifeStyle> lifeStyles = lifeStyleAdapter.getData();
        if (CollectionUtils.isNotEmpty(lifeStyles) && lifeStyles.size() > position) {
            WeatherInfo.LifeStyle lifeStyle = lifeStyles.get(position);
            LogUtils.i("FWFW", lifeStyle.getType(), lifeStyle.getLinkTo());
            if ("estimate".equals(lifeStyle.getType())) {
                // 埋点
                Analytics.onEvent("sktq_estimate_cli");
                Intent intent = new Intent(activity, WebViewActivity.class);
                activity.startActivity(intent);
            } else if ("perpetual_calendar".equals(lifeStyle.getType())) {
                Analytics.onEvent("LaunchLifeStyleCalendar");
            } else if (Arrays.asList(LifeStyleTypes.detailTypes).contains(lifeStyle.getType())) {
                if (presenter.getCityId() == 0) {
                    Toast.makeText(getActivity(), lifeStyle.getTxt(), Toast.LENGTH_LONG).show();
                } else {
                    // For a real city, "reader" does nothing, "flu" goes to CacheCodeActivity and
                    // every other detail type goes to LifeStyleActivity, the last two receiving
                    // the type and city id.
                    if (TextUtils.equals(lifeStyle.getType(), "reader")) {
                        // 阅读指数，此处不跳转
                    } else if (TextUtils.equals(lifeStyle.getType(), "flu")) {
                        Intent intent = new Intent(activity, CacheCodeActivity.class);
                        intent.putExtra("lifeStyleType", lifeStyle.getType());
                        intent.putExtra("cityId", presenter.getCityId());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LifeStyleActivity.class);
                        intent.putExtra("lifeStyleType", lifeStyle.getType());
                        intent.putExtra("cityId", presenter.getCityId());
                        activity.startActivity(intent);
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(lifeStyle.getLinkTo())) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("intent_uri", lifeStyle.getLinkTo());
                    intent.putExtra("intent_bury", "LifeStyle_" + lifeStyle.getType());
                    intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
                    activity.startActivity(intent);
                } else {
                    LifeStyleDialog dialog = new LifeStyleDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("trans_data", lifeStyle);
                    dialog.setArguments(bundle);
                    dialog.show(getContext());
                }
            }
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("type", lifeStyle.getType());
            Analytics.onEvent("clickLifeStyle", eventMap);
        }
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    private boolean onCartoonLongClick(View v) {
        RoleDialog dialog = new RoleDialog();
        dialog.show(getContext());
        return true;
    }

    /**
     * 显示秘卫通告消息
     */
    @Override
    public void showMessages(List<SecyMessage> secyMessages, int headerCount) {
        if (CollectionUtils.isEmpty(secyMessages)) {
            return;
        }

        if (!isAdded()) {
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.setMessages(secyMessages);
            messageAdapter.setHeaderCount(headerCount);
            messageAdapter.notifyDataSetChanged();

            // 起定时器，继续请求秘卫通告消息
            presenter.sendMessageDelayed(261, 10000L);
        }
    }

    @Override
    public void showAlarms(List<WeatherInfo.Alarm> alarms) {
        // Shows one alert per call and rotates: it draws alarms[alarmIndex], advances the index
        // with wrap-around and asks the presenter to post message 257 in 4 seconds, so three
        // alerts cycle 0, 1, 2, 0. An empty list, or a detached fragment, hides the bar and the
        // banner's alert slot. If the list has shrunk to alarmIndex or fewer entries, nothing is
        // drawn and no next step is scheduled.
        if (alarmLayout == null)
            return;
        if (CollectionUtils.isEmpty(alarms) || !isAdded()) {
            alarmLayout.setVisibility(View.GONE);
            if (messageAdapter != null)
                messageAdapter.setAlarmVisible(false);
            return;
        }
        if (messageAdapter != null)
            messageAdapter.setAlarmVisible(true);

        alarmLayout.setVisibility(View.VISIBLE);

        int alarmSize = alarms.size();
        if (alarmSize > alarmIndex) {
            WeatherInfo.Alarm alarm = alarms.get(alarmIndex);

            String level = WeatherTextHelper.toEnglishColor(alarm.getLevel());

            if (level != null) {
                // Drawables are found by name built from the level colour and the alert type;
                // getIdentifier returns 0 when no such drawable exists, so a missing level keeps
                // the previous background while a missing type falls back to ic_alarm_default.
                int resId = getResources().getIdentifier("bg_home_alarm_" + level + "_round", "drawable", AppUtils.getAppPackageName());
                if (resId > 0)
                    alarmContentLayout.setBackgroundResource(resId);

                int idTriangle = getResources().getIdentifier("bg_home_alarm_" + level + "_triangle", "drawable", AppUtils.getAppPackageName());
                if (idTriangle > 0)
                    alarmTriangleView.setBackgroundResource(idTriangle);
            }

            String type = WeatherTextHelper.warningTypeCode(alarm.getType());

            if (type != null) {
                int id = getResources().getIdentifier("ic_alarm_" + type, "drawable", AppUtils.getAppPackageName());
                if (id > 0)
                    alarmIconView.setImageResource(id);
                else
                    alarmIconView.setImageResource(R.drawable.ic_alarm_default);
            } else {
                alarmIconView.setImageResource(R.drawable.ic_alarm_default);
            }
            alarmValueView.setText(activity.getResources().getString(R.string.alarm_label,
                    alarm.getType()));
            alarmIndex++;
            if (alarmIndex >= alarms.size())
                alarmIndex = 0;
            presenter.sendMessageDelayed(257, 4000L);
        }
    }

    @Override
    public void showAlarmHistory(List<WeatherInfo.Alarm> alarms) {
        // Restarting at 0 makes a new alert list begin with its first entry instead of wherever
        // the previous rotation stopped.
        alarmIndex = 0;
        handleAlarms(alarms);
    }

    @Override
    public void showMinuteForecast(WeatherInfo.Minute minute) {
        // Without rain expected, or without a city, the compact rainfall entry icon replaces the
        // chart and the banner's rainfall slot is turned off; otherwise the chart is drawn with
        // the summary text.
        if (!isAdded() || rainfallLayout == null)
            return;
        if (minute == null || !minute.isHasWater() || presenter.getCity() == null) {
            rainfallEntryView.setVisibility(View.VISIBLE);
            rainfallLayout.setVisibility(View.GONE);
            if (messageAdapter != null) {
                messageAdapter.setMinuteVisible(false);
            }
        } else {
            rainfallEntryView.setVisibility(View.GONE);
            rainfallLayout.setVisibility(View.VISIBLE);
            rainfallTipView.setText(minute.getSummary());
            drawRainfall(minute.getRainfallList());
            if (messageAdapter != null)
                messageAdapter.setMinuteVisible(true);
        }
    }

    /**
     * loadMoreLayout is hidden only when showHourlyWeather first builds the hours section, so it
     * still being visible means hourly data never arrived and a refresh is requested.
     */
    public void refreshOnResume() {
        if (presenter != null)
            presenter.onStart();

        if (loadMoreLayout != null && loadMoreLayout.getVisibility() == View.VISIBLE) {
            presenter.refreshWeather();
        }
    }

    public void checkSecyMessages() {
        presenter.loadSecyMessages();
    }

    /**
     * The guide flags in GuideFlags are shared by all city pages, so a guide dismissed on another
     * page is hidden here when this page becomes visible.
     */
    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            if (GuideFlags.hoursGuideShown && hoursMoreGuide != null) {
                hoursMoreGuide.setVisibility(View.GONE);
            }
            if (GuideFlags.forecastGuideShown && forecastMoreGuide != null) {
                forecastMoreGuide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the live-weather block and the today/tomorrow rows; returns without changes when the
     * weather or the city is missing or the fragment is detached. A matching minimum and maximum
     * shows one value, so 20 and 20 give "20°" while 15 and 22 give "15°/22°". The AQI strings are
     * parsed as integers to pick a colour drawable and a level label. Only the page the user is
     * looking at pushes its header and temperature to HomeFragment.
     */
    public void updateWeather(City city, WeatherInfo.Weather weather) {
        if (weather == null)
            return;

        if (!isAdded()) {
            return;
        }
        if (city == null) {
            return;
        }
        weatherDayLayout.setVisibility(View.VISIBLE);
        windHumidityLayout.setVisibility(View.VISIBLE);
        todayLayout.setVisibility(View.VISIBLE);
        tomorrowLayout.setVisibility(View.VISIBLE);
        if (city.isGps())
            feedbackView.setVisibility(View.VISIBLE);
        else
            feedbackView.setVisibility(View.GONE);

        String temp = String.valueOf(weather.getTemp());
        tempTextView.setText(temp);
        // Any failure loading the font asset is swallowed and the view keeps its current typeface.
        try {
            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sktq_number.ttf");
            tempTextView.setTypeface(typeFace);
        } catch (Exception e) {

        }

        weatherStatusView.setText(weather.getCondTxt());
        // windSC must parse as an integer greater than 0 for the wind level to be appended. A
        // parse failure shows the direction alone.
        try {
            if (StringUtils.isNotEmpty(weather.getWindSC()) && (Integer.valueOf(weather.getWindSC()) > 0)) {
                windView.setText(weather.getWindDir() + activity.getResources().getString(R.string.windy_level,
                        weather.getWindSC()));
            } else {
                windView.setText(weather.getWindDir());
            }
        } catch (Exception e) {
            windView.setText(weather.getWindDir());
        }

        humidityView.setText(activity.getResources().getString(R.string.humidity_per,
                weather.getHum()));
        todayCondView.setText(weather.getTodayCondTxt());
        if (weather.getTodayTempMin() == weather.getTodayTempMax()) {
            todayTempView.setText(weather.getTodayTempMin() + "°");
        } else {
            todayTempView.setText(weather.getTodayTempMin() + "°/" + weather.getTodayTempMax() + "°");
        }

        if (StringUtils.isNotEmpty(weather.getTodayAqi())) {
            // A non-numeric AQI string makes parseInt throw here, which this method does not
            // catch.
            String aqi = WeatherTextHelper.aqiColor(Integer.parseInt(weather.getTodayAqi()));
            int id = getResources().getIdentifier("bg_" + aqi + "_round_8dp", "drawable", AppUtils.getAppPackageName());
            todayAqiView.setBackgroundResource(id);
            todayAqiView.setText(WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTodayAqi())));
        }

        tomorrowCondView.setText(weather.getTomorrowCondTxt());
        if (weather.getTomorrowTempMin() == weather.getTomorrowTempMax()) {
            tomorrowTempView.setText(weather.getTomorrowTempMin() + "°");
        } else {
            tomorrowTempView.setText(weather.getTomorrowTempMin() + "°/" + weather.getTomorrowTempMax() + "°");
        }
        if (StringUtils.isNotEmpty(weather.getTomorrowAqi())) {
            String aqi2 = WeatherTextHelper.aqiColor(Integer.parseInt(weather.getTomorrowAqi()));
            int id2 = getResources().getIdentifier("bg_" + aqi2 + "_round_8dp", "drawable", AppUtils.getAppPackageName());
            tomorrowAqiView.setBackgroundResource(id2);
            tomorrowAqiView.setText(WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTomorrowAqi())));
        }
        if (getUserVisibleHint()) {
            if (homeFragment != null && city != null) {
                homeFragment.updateWeatherHeader(city.getId(), homeFragment.getCityKey(city), scrollY, city.isGps(), 1);
                homeFragment.updateTemperature(city.getId(), weather.getTemp(), weather.isRain());
            }
        }

    }

    public void updateCartoonState() {
        if (!isAdded()) {
            return;
        }
    }

    /**
     * RxBus delivers this on the main thread; the subscription is made in initViews and removed in
     * onDestroy.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void cartoonCreate(CartoonEvent event) {
        updateCartoonState();
    }

    /**
     * Cancels any pending presenter messages 259 and 260 and posts 258 with no delay.
     */
    public void resetMessages() {
        presenter.removeMessages(259);
        presenter.removeMessages(260);
        presenter.sendMessageDelayed(258, 0L);
    }

    @Override
    public void showHourlyWeather(List<WeatherInfo.HourlyWeather> hourlyWeatherList) {
        // The first call builds the hours section and hides the load-more placeholder; later calls
        // only update data.
        if (hourlyScrollView == null) {
            loadMoreLayout.setVisibility(View.GONE);
            initHoursViews();
        }
        if (!isAdded() || CollectionUtils.isEmpty(hourlyWeatherList) || hoursTableAdapter == null || hourlyScrollView == null)
            return;
        if (hoursNoData) {
            hoursNoData = false;
            Analytics.onEvent("HoursHasData");
        }
        // Only the visible representation is refilled; the hidden one is refilled from the
        // presenter by setHoursMode when the user switches.
        if (hoursTableMode) {
            hoursTableAdapter.setData(hourlyWeatherList);
            hoursTableAdapter.notifyDataSetChanged();
        } else {
            updateTempRange(hourlyWeatherList);
            hourlyScrollView.setHourlyWeather(hourlyWeatherList);
            hourlyScrollView.refresh();
        }
    }

    /**
     * Accepts "forecast", "hourly" and "lifestyle"; any other name, or a section not built yet, is
     * ignored. Posting on the section view and then again on the scroll view lets the target be
     * computed after pending layout.
     */
    public void scrollToSection(String section) {
        if (!isAdded() || StringUtils.isEmpty(section)) {
            return;
        }
        switch (section) {
            case "forecast":
                if (forecastLayout != null) {
                    forecastLayout.post(() -> {
                        scrollToForecast();
                    });
                }
                break;
            case "hourly":
                if (hoursLayout != null)
                    hoursLayout.post(() -> scrollToHours());
                break;
            case "lifestyle": {
                if (lifeLayout != null)
                    lifeLayout.post(() -> scrollToLife());
            }
            break;
            default:
                break;
        }
    }

    /**
     * The first call builds the forecast section. Non-empty data refills only the visible chart or
     * table, re-arms the width listener for the chart, and asks HomeFragment to open the city
     * details for this city.
     */
    @Override
    public void showDailyWeather(List<WeatherInfo.ForecastWeather> forecastWeatherList) {
        if (forecastRecycler == null) {
            initForecastViews();
        }

        if (!CollectionUtils.isEmpty(forecastWeatherList) && isAdded() && forecastRecycler != null) {
            if (forecastNoData) {
                forecastNoData = false;
                Analytics.onEvent("ForecastHasData");
            }
            if (forecastTableMode) {
                fillForecastTable(forecastExpanded);
            } else {
                forecastRecycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                forecastChartAdapter.setForecastList(forecastWeatherList);
                forecastChartAdapter.notifyDataSetChanged();
            }
            if (homeFragment != null)
                homeFragment.openCityDetails(presenter.getCityId());
        }
    }

    /**
     * One-shot: it unregisters itself at the first layout that gives the recycler a positive width
     * and then sizes the chart; layouts with width 0 leave it registered for the next pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (forecastRecycler != null && forecastRecycler.getWidth() > 0) {
                forecastRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateChartWidth(forecastRecycler.getWidth());
            }
        }
    };

    /**
     * Pixel height of the live-weather block, read from preferences in initLiveViews and updated
     * by updateWeatherHeight; while it is 0, animateScroll does nothing.
     */
    private int liveWeatherHeight = 0;

    @Override
    public void showLifeStyle(List<WeatherInfo.LifeStyle> lifeStyleList) {
        if (lifeStyleAdapter == null) {
            initLifeViews();
        }

        if (CollectionUtils.isEmpty(lifeStyleList) || !isAdded()) {
            return;
        }
        if (lifeStyleAdapter != null) {
            lifeStyleAdapter.setData(lifeStyleList);
            lifeStyleAdapter.notifyDataSetChanged();

            // 埋点
            for (WeatherInfo.LifeStyle lifeStyle : lifeStyleList) {
                if (lifeStyle != null) {
                    if ("estimate".equals(lifeStyle.getType())) {
                        Analytics.onEvent("sktq_estimate_show");
                    }
                }
            }
        }

    }

    private LifeStyleAdapter lifeStyleAdapter;

    /**
     * Returns 0 when the presenter or its city is not available yet.
     */
    public long getCityId() {
        if (presenter != null && presenter.getCity() != null) {
            return presenter.getCity().getId();
        }

        return 0;
    }


    public int getScrollY() {
        return scrollY;
    }

    @Override
    public void showWeather(WeatherInfo weatherInfo) {
        if (weatherInfo.getWeather() != null && weatherInfo.getCity() != null && isAdded()) {
            if (scrollView != null) {
                scrollView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                updateWeather(weatherInfo.getCity(), weatherInfo.getWeather());
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                String updateSuccess = getString(R.string.update_success) + DateUtil.formatTime(weatherInfo.getCreateTime()) + "发布";
                showCityInfo(257, weatherInfo.getCity(), updateSuccess);
                Handler handler = new Handler();
                handler.postDelayed(() -> sendCityInfo(weatherInfo), 2000);
            }
        }
    }

    /**
     * HomeFragment is looked up before the presenter is created and initialised, so any view
     * callback triggered by init can already reach it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findHomeFragment();
        presenter = new WeatherMainPresenter(this, activity, this);
        presenter.init();

    }

    /**
     * activity stays null when the host is not a MainActivity, and many methods here read it
     * without checking.
     */
    @Override
    public void onAttach(Context context) {
        createTimeMillis = System.currentTimeMillis();
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    /**
     * Dispatches every wired tap by view id. The today and "more" rows open today's forecast and
     * the tomorrow row opens tomorrow's; the chart and table tabs change the mode through
     * setForecastMode or setHoursMode and also log a click event with the chosen mode, in addition
     * to the mode event those methods log. Ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_temp:
            case R.id.ll_windy_humidity:
                presenter.openWeatherDetail();
                break;
            case R.id.tv_feedback:
                presenter.openFeedback();
                break;
            case R.id.v_cartoon:
                RoleDialog dialog = new RoleDialog();
                dialog.show(getContext());
                break;
            case R.id.ll_today:
                presenter.openForecast(DateUtil.addDays(DateUtil.getToday(), 0));
                break;
            case R.id.fl_aqi:
                presenter.openAqi();
                break;
            case R.id.ll_tomorrow:
                presenter.openForecast(DateUtil.getTomorrow());
                break;
            case R.id.ll_voice:
                // Opens the wake-up screen with type 2 and id -1; FLAG_ACTIVITY_NEW_TASK is added
                // to the intent.
                Intent alarmVoice = new Intent(activity, AlarmClockAwakenActivity.class);
                alarmVoice.putExtra("alarmClockType", 2);
                alarmVoice.putExtra("alarmClockId", -1);
                alarmVoice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alarmVoice);
                break;
            case R.id.ll_alarm:
                presenter.openAlarm();
                break;
            case R.id.ll_alarm_clock_entry:
                AlarmClockListActivity.start(activity);
                break;
            case R.id.ll_secy_msg_entry:
                SecyMessageActivity.start(activity);
                break;
            case R.id.ll_vip_entry:
                VipActivity.start(getContext());
                break;
            case R.id.iv_rainfall_entry:
            case R.id.ll_rainfall_entry:
            case R.id.cl_rainfall_chat:
                presenter.openRainfall();
                break;
            case R.id.tv_forecast_chart:
                setForecastMode(false, false);
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("isTable", "false");
                Analytics.onEvent("sktq_forecast_cli", eventMap);
                break;
            case R.id.tv_forecast_table:
                setForecastMode(true, false);
                HashMap<String, String> eventMap2 = new HashMap<>();
                eventMap2.put("isTable", "true");
                Analytics.onEvent("sktq_forecast_cli", eventMap2);
                break;
            case R.id.tv_hours_chart:
                setHoursMode(false, false);
                HashMap<String, String> eventMap3 = new HashMap<>();
                eventMap3.put("isTable", "false");
                Analytics.onEvent("sktq_hours_cli", eventMap3);
                break;
            case R.id.tv_hours_table:
                setHoursMode(true, false);
                HashMap<String, String> eventMap4 = new HashMap<>();
                eventMap4.put("isTable", "true");
                Analytics.onEvent("sktq_hours_cli", eventMap4);
                break;
            case R.id.ll_forecast_more:
                presenter.openForecast(DateUtil.addDays(DateUtil.getToday(), 0));
                Analytics.onEvent("sktq_forecast_more_cli");
                break;
            case R.id.ll_3d:
                VrActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflated with no parent, so the root's layout_* attributes are not applied by a container;
     * the child views are looked up later in initViews, once the presenter calls it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weather, null);
        return rootView;
    }

    /**
     * The presenter is shut down first, then the RxBus registration made in initViews is removed.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }

        RxBus.get().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        Analytics.onPageEnd("WeatherFragment");

        super.onPause();
    }

    /**
     * Opens the page-analytics span that onPause closes, logs a page event with the city code when
     * known, and logs the time taken since onAttach.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("WeatherFragment");
        HashMap<String, String> paramsMap = new HashMap<>();
        if (presenter.getCity() != null)
            paramsMap.put("cid", presenter.getCity().getCode());
        Analytics.onEvent("weatherFragment", paramsMap);
        updateCartoonState();
        LogUtils.i("FWFW", "weather create: " + (System.currentTimeMillis() - createTimeMillis));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Restarts the presenter on every start; the scroll to the top runs only when skipStartScroll
     * has been cleared.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.onStart();
        }

        if (!skipStartScroll) {
            skipStartScroll = true;
            postScroll(0);
        }
    }

    /**
     * The presenter is stopped before the fragment's own onStop.
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }


    @Override
    public void showCityInfo(int state, City city, String message) {
        if (!isAdded()) {
            return;
        }

        if (homeFragment != null) {
            homeFragment.onLocationStateChanged(this, state, city, message);
        }
    }

    /**
     * The Rect first filled with the scroll view's hit rect is overwritten by
     * getGlobalVisibleRect, so the result is simply whether any part of child is visible on
     * screen; a section scrolled fully above the viewport returns false.
     */
    public final boolean isViewInside(NestedScrollView scrollView, View child) {
        if (child == null || scrollView == null)
            return false;
        Rect scrollBounds = new Rect();
        //获取可见区域
        scrollView.getHitRect(scrollBounds);
        Point offset = new Point();
        if (child.getGlobalVisibleRect(scrollBounds, offset)) {
            //滚动父容器对子元素的矩形区域
            scrollBounds.offset(-offset.x, -offset.y);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void showAir(WeatherInfo.Air air) {
        updateAir(air);
    }

    /**
     * Order matters: the no-data layouts and scroll view must exist before refreshViews toggles
     * them, and the live views before refreshViews fills them and bindClickListeners wires them.
     * Registering with RxBus here pairs with the unregister in onDestroy, and the feed ad observer
     * is tied to this fragment's lifecycle.
     */
    @Override
    public void initViews() {
        initNoDataViews();
        initScrollView();
        initLiveViews();
        refreshViews();
        bindClickListeners();
        RxBus.get().register(this);

        Analytics.onEvent("weatherFragmentLive");
        initRefreshLayout();
        initThreeDView();
        getLifecycle().addObserver(new FeedAdObserver(getContext(), rootView.findViewById(R.id.fl_feed_ad), "YOUR_FEED_AD_ID"));
    }

    /**
     * Every page ends its refresh spinner on any finished event, but only the event for this
     * page's city goes further. On failure, stored weather rows are scanned; for this city, if
     * nothing is cached in memory, the stored JSON is parsed into WeatherCache and applied, parse
     * errors are ignored, and state 258 is reported. A success with cached data is applied; no
     * cached data at all shows the no-network layout.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void weatherFinished(WeatherFinishedEvent event) {
        if (!isAdded()) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }

        if (event.getCityId() != presenter.getCityId()) {
            return;
        }

        if (!event.isSuccess()) {
            List<WeatherStore> weatherStores = DbHelper.getInstance().queryAll(WeatherStore.class);
            for (WeatherStore weatherStore : weatherStores) {
                WeatherInfo cacheWeather = WeatherCache.get(weatherStore.getCityId());
                if (cacheWeather == null && event.getCityId() == weatherStore.getCityId()) {
                    try {
                        Gson gson = new Gson();
                        // WeatherInfo is not generic, so this TypeToken resolves to the plain
                        // class type.
                        final Type type = new TypeToken<WeatherInfo>() {}.getType();
                        WeatherInfo localWeather = gson.fromJson(weatherStore.getWeatherInfo(), type);
                        WeatherCache.weatherInfoMap.put(weatherStore.getCityId(), localWeather);
                        applyWeatherInfo(WeatherCache.get(event.getCityId()));
                    } catch (Exception e) {
                    }
                }
            }
            showCityInfo(258, null, null);
        }

        WeatherInfo weatherInfo = WeatherCache.get(event.getCityId());
        if (weatherInfo != null && event.isSuccess()) {
            applyWeatherInfo(weatherInfo);
        }

        if (weatherInfo == null) {
            updateLayoutState(null, false);
        }
    }


}
