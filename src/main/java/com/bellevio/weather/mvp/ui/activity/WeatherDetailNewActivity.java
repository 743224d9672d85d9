/*
 * Detailed weather page for one city, with all data taken from a WeatherDataSource presenter.
 * onCreate builds WeatherDetailPresenterImpl with this activity as both context and view, then
 * calls init. The BaseSpareView callback setupViews builds the toolbar, the current-conditions
 * block and the hourly section in that order, then attaches a feed-ad observer. initDetail sets a
 * listener on the toolbar that initToolbar looked up, so that order matters. Resume and pause log
 * page start and end for analytics.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.bumptech.glide.Glide;
import com.miui.zeus.landingpage.sdk.WeatherDetailPresenterImpl;
import com.miui.zeus.landingpage.sdk.WeatherDataSource;
import com.miui.zeus.landingpage.sdk.FeatureSwitch;
import com.bellevio.weather.ad.FeedAdObserver;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.mvp.ui.view.custom.ObservableNestedScrollView;
import com.bellevio.weather.mvp.ui.view.custom.TFHourlyView;
import com.bellevio.weather.mvp.ui.view.custom.TFHoursHorizontalScrollView;
import com.bellevio.weather.mvp.ui.view.BaseSpareView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;

public class WeatherDetailNewActivity extends BaseKpAdActivity implements BaseSpareView {

    private Toolbar toolbar;
    private TextView titleText;
    private ImageView shareIcon;
    private ImageView positionIcon;
    private ObservableNestedScrollView scrollView;

    private ImageView condIcon;
    private LinearLayout feedbackLayout;
    private TextView tempText;
    private TextView condText;
    private TFHoursHorizontalScrollView hoursScrollView;
    private TextView maxTempText;
    private TextView minTempText;

    private TextView feelsLikeText;
    private TextView windText;
    private TextView humidityText;
    private TextView visText;
    private TextView uvText;
    private TextView pressText;
    private TextView aqiText;

    private TextView sunUpText;
    private TextView sunDownText;

    private TextView descText;
    private LinearLayout descLayout;

    /**
     * Created in onCreate. Its getters supply the city, current weather, hourly list, forecast and
     * life-style entry that every init method reads.
     */
    private WeatherDataSource presenter;

    /**
     * Attached to the scroll view in initDetail; none of its callbacks do anything.
     */
    private ObservableNestedScrollView.ScrollListener scrollListener = new ObservableNestedScrollView.ScrollListener() {
        @Override
        public void onScrollChanged(ObservableNestedScrollView scrollView, boolean dragging, int x, int y, int oldX, int oldY) {
        }

        @Override
        public void onScrollOffset(int deltaY, int target) {

        }

        @Override
        public void onScrollPercent(double y) {

        }

        @Override
        public void onScrollStateChanged(ObservableNestedScrollView scrollView, int scrollState) {

        }
    };

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Builds the share text from the presenter's city. Sharing goes ahead only when the installed
     * WeChat reports an API level at or above the threshold; otherwise a not-installed toast is
     * shown.
     */
    private void onShareClick(View v) {
        Analytics.onEvent("weatherDetailClickWxShare");
        IWXAPI wxApi = WxShareHelper.createWxApi(this);
        // Minimum WeChat SDK version that supports sharing to the timeline
        if (wxApi.getWXAppSupportAPI() >= 553779201) {
            WxShareHelper.share(this, wxApi,
                    WeatherTextHelper.citySummaryText(presenter.getCity()), "", "WeatherDetailNewActivity");
        } else {
            Toast.makeText(this, R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void onFeedbackClick(View v) {
        presenter.openFeedback();
    }

    /**
     * Returns early when the labels are missing, the list is empty or its first element is null.
     * Otherwise it scans for the extremes starting from element 0. Temps 18, 22, 15 give "22°" and
     * "15°".
     */
    private void renderHourlyTemps(List<WeatherInfo.HourlyWeather> hourlyWeatherList) {
        if (maxTempText == null || minTempText == null) return;
        if (CollectionUtils.isEmpty(hourlyWeatherList)) return;
        if (hourlyWeatherList.get(0) == null) return;
        int min = hourlyWeatherList.get(0).getTemp();
        int max = hourlyWeatherList.get(0).getTemp();
        for (int i = 0; i < hourlyWeatherList.size(); i++) {
            int temp = hourlyWeatherList.get(i).getTemp();
            if (temp > max) {
                max = temp;
            }
            if (temp < min) {
                min = temp;
            }
        }
        maxTempText.setText(max + "°");
        minTempText.setText(min + "°");
    }

    /**
     * The hourly view is linked to the scroll view before the data is set and refresh is called.
     * Sunrise and sunset are filled only when a forecast exists; otherwise those texts keep their
     * layout values.
     */
    private void initHourly() {
        hoursScrollView = (TFHoursHorizontalScrollView) findViewById(R.id.hs_24_hours);
        TFHourlyView hourlyView = (TFHourlyView) findViewById(R.id.today24HourView);
        maxTempText = (TextView) findViewById(R.id.tv_max_temp_label);
        minTempText = (TextView) findViewById(R.id.tv_min_temp_label);
        renderHourlyTemps(presenter.getHourlyWeathers());
        hoursScrollView.setToday24HourView(hourlyView);
        hoursScrollView.setHourlyWeather(presenter.getHourlyWeathers());
        hoursScrollView.refresh();

        WeatherInfo.ForecastWeather forecastWeather = presenter.getForecastWeather();
        if (forecastWeather != null) {
            sunUpText = (TextView) findViewById(R.id.tv_sun_up);
            sunDownText = (TextView) findViewById(R.id.tv_sun_down);
            sunUpText.setText(forecastWeather.getSr());
            sunDownText.setText(forecastWeather.getSs());
        }
    }

    /**
     * When the city is null, the title and position icon keep their layout state; the position
     * icon is shown only for the GPS city.
     */
    private void initToolbar() {
        final City city = presenter.getCity();
        toolbar = (Toolbar) findViewById(R.id.weather_detail_toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        titleText = (TextView) toolbar.findViewById(R.id.title_text_view);
        if (city != null) {
            titleText.setText(city.getCityName());
            positionIcon = (ImageView) toolbar.findViewById(R.id.position_image_view);
            positionIcon.setVisibility(city.isGps() ? View.VISIBLE : View.GONE);
        }

        shareIcon = (ImageView) findViewById(R.id.share_image_view);
        shareIcon.setOnClickListener(view -> onShareClick(view));
        // The click listener is attached either way; only visibility depends on FeatureSwitch.isShareEnabled().
        if (FeatureSwitch.isShareEnabled()) {
            shareIcon.setVisibility(View.VISIBLE);
            Analytics.onEvent("weatherDetailShowShareIcon");
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns before looking up any views when the weather or the city is null, so the fields set
     * below stay null in that case.
     */
    private void initDetail() {
        final City city = presenter.getCity();
        WeatherInfo.Weather weather = presenter.getWeather();
        if (weather == null || city == null) return;

        condIcon = (ImageView) findViewById(R.id.iv_cond);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback_entry);
        tempText = (TextView) findViewById(R.id.tv_temp);
        condText = (TextView) findViewById(R.id.tv_cond_text);
        feelsLikeText = (TextView) findViewById(R.id.tv_fl);
        windText = (TextView) findViewById(R.id.tv_wind);
        humidityText = (TextView) findViewById(R.id.tv_hum);

        scrollView = (ObservableNestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(scrollListener);
        scrollView.setNeedScroll(true);

        // Tapping the toolbar scrolls the page back to the top.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
            }
        });

        // If the icon lookup fails, the exception is dropped and the icon view stays unchanged.
        // The Glide load is skipped once the activity is destroyed.
        int weatherIcon = -1;
        try {
            weatherIcon = WeatherIconHelper.getWeatherIcon(this, weather.getCondCode());
            if (!isDestroyed()) {
                Glide.with(this).load(weatherIcon).into(condIcon);
            }
        } catch (Exception e) {
        }

        // The feedback entry is shown and made clickable only for the GPS city;
        // presenter.openFeedback handles the tap.
        if (city.isGps()) {
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setOnClickListener(view -> onFeedbackClick(view));
        }
        tempText.setText(String.valueOf(weather.getTemp()) + "°");
        condText.setText(weather.getCondTxt());
        feelsLikeText.setText("体感：" + String.valueOf(weather.getFl()) + "°");
        // Wind direction "东北风" with level "3" gives "东北风：3级".
        windText.setText(weather.getWindDir() + "：" + weather.getWindSC() + "级");
        humidityText.setText("湿度：" + weather.getHum() + "%");

        visText = (TextView) findViewById(R.id.tv_vis);
        uvText = (TextView) findViewById(R.id.tv_uv);
        pressText = (TextView) findViewById(R.id.tv_press);
        aqiText = (TextView) findViewById(R.id.tv_aqi);
        descText = (TextView) findViewById(R.id.tv_weather_desc);
        descLayout = (LinearLayout) findViewById(R.id.ll_weather_desc);
        visText.setText(weather.getVis() + "公里");
        uvText.setText(weather.getUv());
        pressText.setText(weather.getPres() + "hPa");

        String todayAqi = weather.getTodayAqi();
        // Shown only for a non-empty AQI value, which is parsed as an integer and turned into a
        // level label.
        if (todayAqi != null && !todayAqi.equals("")) {
            aqiText.setVisibility(View.VISIBLE);
            aqiText.setText(WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTodayAqi())));
        } else {
            aqiText.setVisibility(View.GONE);
        }

        // The description block becomes visible only when the presenter has a life-style entry;
        // otherwise it keeps its layout visibility.
        WeatherInfo.LifeStyle dressLifeStyle = presenter.getLifeStyle();
        if (dressLifeStyle != null) {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(dressLifeStyle.getTxt());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_detail_new);

        presenter = new WeatherDetailPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ends the "WeatherDetail" page timing that onResume starts, so each visible stretch is
     * counted once.
     */
    @Override
    protected void onPause() {
        Analytics.onPageEnd("WeatherDetail");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onPageStart("WeatherDetail");
        // The city code goes in as "cid" only when the presenter has a city; otherwise the event
        // is sent with empty params.
        HashMap params = new HashMap<>();
        if (presenter.getCity() != null) {
            params.put("cid", presenter.getCity().getCode());
        }
        Analytics.onEvent("WeatherDetail", params);
    }

    @Override
    public void setupViews() {
        // initToolbar must run before initDetail, because initDetail sets a click listener on the
        // toolbar field.
        initToolbar();
        initDetail();
        initHourly();

        //初始化信息流广告
        FrameLayout feedContainer = findViewById(R.id.fl_feed_ad);
        // Registered on the activity lifecycle, so the observer receives this activity's lifecycle
        // events from now on and manages the ad in feedContainer.
        getLifecycle().addObserver(new FeedAdObserver(this, feedContainer, "YOUR_FEED_AD_ID"));
    }

}
