/*
 * Builds a screen that turns a city's cached weather into three shareable images and sends them
 * through WeChat. onCreate reads a city id from the intent and loads the City row and its cached
 * WeatherInfo into fields that every init method reads. It then binds two poster layouts, builds
 * the pager, posts the binding of a long scrolling weather view, and asks the server for poster
 * backgrounds. Each page is captured as a bitmap on its own schedule, and refreshShareImages fills
 * the pager only once all three exist. The share buttons send either a fresh capture of the
 * selected page or a text summary of the city.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.Manifest;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.zeus.landingpage.sdk.ForecastAdapter;
import com.miui.zeus.landingpage.sdk.HourlyTableAdapter;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.ShareImagePagerAdapter;
import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.Rainfall;
import com.bellevio.weather.db.model.SharedImage;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.mvp.model.ForecastWeatherChartModel;
import com.bellevio.weather.spinegdx.WeatherViewPager;
import com.bellevio.weather.mvp.ui.view.custom.ObservableNestedScrollView;
import com.bellevio.weather.mvp.ui.view.custom.RainfallChartView;
import com.bellevio.weather.mvp.ui.view.custom.ScaleCircleNavigator;
import com.bellevio.weather.mvp.ui.view.custom.TFHourlyView;
import com.bellevio.weather.mvp.ui.view.custom.TFHoursHorizontalScrollView;
import com.bellevio.weather.mvp.ui.view.custom.WeatherChartView;
import com.bellevio.weather.spinegdx.ThemeManager;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.BitmapUtil;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主界面分享页面
 */
public class ShareHomeActivity extends BaseActivity {
    /**
     * Made visible by bindLiveWeather whenever weather data is present.
     */
    private ImageView talkWindImageView;
    // 正负零提示信息
    private TextView underZeroTextView;
    // 城市信息
    private Toolbar cityToolbar;
    // cityToolbar content views
    private TextView cityInfoTextView;
    private ImageView locationImageView;
    private TextView dynamicTipTextView;


    // scroll view
    private ObservableNestedScrollView scrollView;
    private TextView maxTempLabelTextView;
    private TextView minTempLabelTextView;

    /**
     * Filled by loadIntentData from the cached WeatherInfo. Any of these may stay null when the
     * cache has no entry or lacks that part, so each init method checks before using them.
     */
    private WeatherInfo.Weather weather;
    private List<Rainfall> rainfallList;
    private WeatherInfo.Air air;
    private List<WeatherInfo.HourlyWeather> hourlyWeatherList;
    private List<WeatherInfo.ForecastWeather> forecastWeatherList;

    /**
     * Non-null once onCreate passes its check; initToolbar reads it without a null check, so it
     * must only run after that check.
     */
    private City city;

    private ConstraintLayout liveWeatherLayout;
    private TextView tempTextView;
    private TextView weatherTextView;
    private ImageView windImageView;
    private TextView windScTextView;
    private TextView humTextView;
    private TextView presTextView;

    private LinearLayout todayLayout;
    private TextView todayAqiTextView;
    private LinearLayout todayAqiBgLayout;
    private TextView todayCondTxtTextView;
    private TextView todayTempTextView;
    private ImageView todayWeatherIconImageView;

    private LinearLayout tomorrowLayout;
    private TextView tomorrowAqiTextView;
    private LinearLayout tomorrowAqiBgLayout;
    private TextView tomorrowCondTxtTextView;
    private TextView tomorrowTempTextView;
    private ImageView tomorrowWeatherIconImageView;

    private TextView rainTipsTextView;
    private RainfallChartView rainfallChartView;

    private LinearLayout aqiLayout;
    private View aqiColorView;
    private TextView aqiTxtTextView;
    private TextView aqiTextView;


    private TextView dateTextView;
    private TFHoursHorizontalScrollView today24HoursScrollView;
    private RecyclerView forecastRecyclerView;
    private LinearLayoutManager forecastLayoutManager;
    private ForecastAdapter forecastAdapter;
    private WeatherChartView weatherChartView;
    private RecyclerView tfRecyclerView;
    private LinearLayoutManager tfLayoutManager;
    private HourlyTableAdapter tfAdapter;

    private LinearLayout loadingLayout;

    /**
     * image1Layout and image2Layout are captured for the pager preview, while image1ShareLayout
     * and image2ShareLayout are captured again at the moment of sharing.
     */
    private ConstraintLayout image1Layout;
    private LinearLayout image1ShareLayout;
    private ConstraintLayout image2Layout;
    private LinearLayout image2ShareLayout;
    private ImageView shareBg1ImageView;
    private ImageView shareBg2ImageView;

    //location
    private TextView districtTextView;

    private TextView image1TempTextView;
    private TextView image1WeatherTextView;
    private ImageView weatherImageView;

    private TextView todayDateInfoTextView;
    private TextView image2TodayTempTextView;
    private ImageView todayCondCodeImageView;
    private TextView todayAirTextView;
    private TextView tomorrowDateInfoTextView;
    private TextView tomorrowMinTempTextView;
    private TextView tomorrowMaxTempTextView;
    private ImageView tomorrowCondCodeImageView;
    private TextView tomorrowAirTextView;



    // 诗词
    private TextView poetryTextView1;
    private TextView poetryTextView2;
    private TextView poetryTextView3;
    private TextView poetryTextView4;
    // 空气质量
    private TextView airTextView;

    // layout container
    private FrameLayout frameLayout;
    private LinearLayout weatherLayout;

    private LinearLayout otherWeatherLayout;
    private LinearLayout shareQrCodeLayout;

    // share views
    private IWXAPI wxApi;
    private Toolbar sharedToolbar;
    private MagicIndicator magicIndicator;
    private WeatherViewPager viewPager;
    private LinearLayout wxfAppLayout;
    private LinearLayout wxAppLayout;
    private LinearLayout noAppsLayout;

    /**
     * Pager contents in page order: poster one, poster two, scroll view. This order must match the
     * currentPage checks in shareToWx. onDestroy recycles every bitmap held here.
     */
    private List<Bitmap> shareBitmaps = new ArrayList<>();
    private ShareImagePagerAdapter shareAdapter;

    /**
     * Kept in step with the pager by onPageSelected; shareToWx uses 0, 1 or 2 to pick what to
     * capture.
     */
    private int currentPage = 0;

    // 分享数据
    private List<SharedImage> sharedImages;

    // 第一页分享图片
    private Bitmap image1Bitmap;
    // 第二页分享图片
    private Bitmap image2Bitmap;
    // 第三页分享图片
    private Bitmap scrollBitmap;

    /**
     * Set once a background drawable reaches poster one, either the server image or the default.
     * It gates only the timeline share; the session share sends text and ignores it.
     */
    private boolean shareReady = false;



    /**
     * Created first in onCreate so that the share clicks and the support check in onResume have an
     * instance to call.
     */
    private void initWxApi() {
        wxApi = WxShareHelper.createWxApi(this);
    }

    // 获取后台配置图片数据
    private void requestSharedImages() {
        // Only the first two server entries are used: entry 0 for page one, with its poetry, and
        // entry 1 for page two, or entry 0 again when it is the only one. Further entries are
        // ignored. An empty list, an unsuccessful response or a network failure all fall back to
        // the default background for both pages.
        ApiClient.getInstance().getApiService().getSharedImages().enqueue(new Callback<DataResult<List<SharedImage>>>() {
            // Network or conversion failure: both posters fall back to the default background, and
            // the error message is reported.
            @Override
            public void onFailure(Call<DataResult<List<SharedImage>>> call, Throwable t) {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("message", t.getLocalizedMessage());
                loadDefaultShareImage();
                Analytics.onEvent("requestSharedImagesFailure", maps);
            }

            @Override
            public void onResponse(Call<DataResult<List<SharedImage>>> call, Response<DataResult<List<SharedImage>>> response) {
                // Both the HTTP status and the body's own success flag must pass before the result
                // list is read.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    sharedImages = response.body().getResult();
                    if (CollectionUtils.isNotEmpty(sharedImages)) {
                        if (sharedImages.size() == 1) {
                            loadShareImage(sharedImages.get(0), true);
                            loadShareImage(sharedImages.get(0), false);
                        } else if (sharedImages.size() > 1) {
                            loadShareImage(sharedImages.get(0), true);
                            loadShareImage(sharedImages.get(1), false);
                        }
                    } else {
                        loadDefaultShareImage();
                    }
                } else {
                    loadDefaultShareImage();
                    Analytics.onEvent("requestSharedImagesFailure");
                }
            }
        });
    }

    /**
     * Registered in initForecastViews. It fires on every layout pass until the forecast list has a
     * positive width, then unregisters itself so the chart is set up exactly once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 等列表有了宽度后再按宽度绘制图表
            if (forecastRecyclerView == null || forecastRecyclerView.getWidth() <= 0) {
                return;
            }

            // Removed before setupForecastChart, because changing the chart's layout params
            // requests another layout pass that would call this listener again.
            forecastRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            setupForecastChart(forecastRecyclerView.getWidth());
        }
    };

    /**
     * isFirst selects poster one (poetry lines plus shareBg1) or poster two (shareBg2). The four
     * poetry lines are cleared first so that no old text remains when the new poem has fewer
     * parts.
     */
    private void loadShareImage(SharedImage sharedImage, boolean isFirst) {
        if (isDestroyed()) {
            return;
        }
        if (isFirst) {
            poetryTextView1.setText(null);
            poetryTextView2.setText(null);
            poetryTextView3.setText(null);
            poetryTextView4.setText(null);
        }
        // Poetry is split on semicolons into at most four lines. For example, "a;b" fills lines
        // one and two and leaves three and four empty. A fifth part or later ones are dropped by
        // the default case.
        if (isFirst && StringUtils.isNotEmpty(sharedImage.getPoetry())) {
            String poetry = sharedImage.getPoetry();
            // 根据分号拆分并显示
            String[] array = poetry.split(";");
            for (int i = 0; i < array.length; i++) {
                switch (i) {
                    case 0:
                        poetryTextView1.setText(array[i]);
                        break;
                    case 1:
                        poetryTextView2.setText(array[i]);
                        break;
                    case 2:
                        poetryTextView3.setText(array[i]);
                        break;
                    case 3:
                        poetryTextView4.setText(array[i]);
                        break;
                    default:
                        break;
                }
            }
        }

        // Kept in a final local so the failure callback can report the exact URL that failed.
        final String imageUrl = sharedImage.getUrl();
        if (StringUtils.isNotEmpty(imageUrl)) {
            Glide.with(this)
                    .load(sharedImage.getUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The image can arrive after the activity is gone, and its views must
                            // not be touched then.
                            if (isDestroyed()) {
                                return;
                            }
                            // Below this API level nothing is applied, so shareReady stays false
                            // and the loading layout stays visible.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                if (isFirst) {
                                    shareReady = true;
                                    shareBg1ImageView.setImageDrawable(resource);

                                    // 通过handler等待大图刷新后再截图
                                    Handler handler = new Handler();
                                    // The 50 ms delay gives the new drawable time to draw before
                                    // the layout is captured. Each poster is captured separately,
                                    // and refreshShareImages waits until all three bitmaps exist.
                                    handler.postDelayed(() -> captureImage1(), 50);
                                } else {
                                    shareBg2ImageView.setImageDrawable(resource);
                                    Handler handler = new Handler();
                                    handler.postDelayed(() -> captureImage2(), 50);
                                }
                                // The loading overlay is hidden as soon as either poster gets its
                                // background.
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }

                        private void captureImage1() {
                            // 截取第一页图片
                            image1Bitmap = captureView(image1Layout);
                            refreshShareImages();
                        }

                        private void captureImage2() {
                            // 截取第二页图片
                            image2Bitmap = captureView(image2Layout);
                            refreshShareImages();
                        }

                        // A failure on either poster reloads the default background onto both
                        // posters. This replaces any server image already shown on the other one.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            loadDefaultShareImage();
                            HashMap<String, Object> maps = new HashMap<>();
                            maps.put("url", imageUrl);
                            Analytics.onEvent("shareImageLoadFailed", maps);
                        }
                    });
        } else {
            // An empty URL takes the same default path, and the reported URL is the empty or null
            // value.
            loadDefaultShareImage();
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("url", imageUrl);
            Analytics.onEvent("shareImageUrlFail", maps);
        }
    }

    /**
     * Sets the bundled default drawable on both posters and captures both in the same callback.
     * This also marks sharing ready and hides the loading overlay.
     */
    private void loadDefaultShareImage() {
        if (isDestroyed()) {
            return;
        }
        Glide.with(this)
                .load(R.drawable.share_bg_default)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            shareReady = true;
                            shareBg1ImageView.setImageDrawable(resource);
                            shareBg2ImageView.setImageDrawable(resource);

                            // 截取第一页和第二页图片
                            image1Bitmap = captureView(image1Layout);
                            image2Bitmap = captureView(image2Layout);
                            refreshShareImages();
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Called after each capture and once from the frame layout's first layout pass. It returns
     * early until all three bitmaps exist, so the pager never shows a partial set. Repeated calls
     * rebuild the same three entries with the newest bitmaps.
     */
    private void refreshShareImages() {
        if (image1Bitmap == null || image2Bitmap == null || scrollBitmap == null) {
            return;
        }
        shareBitmaps.clear();
        shareBitmaps.add(image1Bitmap);
        shareBitmaps.add(image2Bitmap);
        shareBitmaps.add(scrollBitmap);
        shareAdapter.setBitmaps(shareBitmaps);
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * Capture image of view.
     *
     * @param view The view need to capture.
     * @return The bitmap of view.
     */
    public static Bitmap captureView(View view) {
        // A null view or any exception while building the drawing cache gives null.
        // refreshShareImages treats null as not yet captured, so a failed capture keeps the pager
        // empty.
        if (view == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        } catch (Exception ignored) {
        }

        return bitmap;
    }


    /**
     * 截屏滚动视图
     */
    private void captureScrollBitmap() {
        // Produces page three. It runs after the forecast chart is posted, or directly when no
        // chart can be drawn, so the pager can still complete without the chart.
        scrollBitmap = BitmapUtil.captureScrollView(scrollView);
        refreshShareImages();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The immersion bar colours and fit are reapplied on each resume before the WeChat check.
        Analytics.onEvent("sharedActivity");
        com.gyf.immersionbar.ImmersionBar immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
        // Checked on every resume, so the share entries follow changes to the WeChat install made
        // while this screen was in the background.
        checkWxSupport();
    }

    private void checkWxSupport() {
        int wxSupportApi = 0;

        // Any exception from the SDK leaves the level at 0. That value is below the threshold, so
        // both share entries are hidden and noAppsLayout is shown.
        try {
            wxSupportApi = wxApi.getWXAppSupportAPI();
        } catch (Exception ignored) {
        }

        // 微信版本满足要求时显示分享入口
        if (wxSupportApi >= 553779201) {
            wxfAppLayout.setVisibility(View.VISIBLE);
            wxAppLayout.setVisibility(View.VISIBLE);
            noAppsLayout.setVisibility(View.GONE);
        } else {
            wxfAppLayout.setVisibility(View.GONE);
            wxAppLayout.setVisibility(View.GONE);
            noAppsLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        // Only bitmaps that were published to shareBitmaps are recycled. A capture that never
        // reached refreshShareImages is not in the list. This happens before super.onDestroy.
        if (CollectionUtils.isNotEmpty(shareBitmaps)) {
            for (int i = 0; i < shareBitmaps.size(); i++) {
                Bitmap bitmap = shareBitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            shareBitmaps.clear();
        }
        super.onDestroy();
    }

    private void loadIntentData() {
        // A missing extra defaults to id 0. If no City matches, city stays null and onCreate
        // finishes the activity.
        long cityId = getIntent().getLongExtra("cityId", 0L);
        city = DbHelper.getInstance().querySingle(City.class, City_Table.id.eq(cityId));
        if (city == null) {
            return;
        }
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        // With a city but no cached WeatherInfo, all weather fields stay null. The pages are then
        // built without weather values instead of the screen closing.
        if (weatherInfo == null) {
            return;
        }
        this.weather = weatherInfo.getWeather();
        // Minute data is optional; without it rainfallList stays null.
        if (weatherInfo.getMinute() != null) {
            this.rainfallList = weatherInfo.getMinute().getRainfallList();
        }
        this.air = weatherInfo.getAir();
        this.hourlyWeatherList = weatherInfo.getHourlyWeatherList();
        this.forecastWeatherList = weatherInfo.getForecastWeatherList();
    }

    /**
     * forecastWeatherList may be null here. The chart itself is deferred to the layout listener,
     * because it needs the list's measured width.
     */
    private void initForecastViews() {
        forecastRecyclerView = findViewById(R.id.forecast_recycler_view);
        weatherChartView = findViewById(R.id.weather_chart_view);
        forecastLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        forecastAdapter = new ForecastAdapter(this);
        forecastAdapter.setForecastList(forecastWeatherList);
        forecastRecyclerView.setLayoutManager(forecastLayoutManager);
        forecastRecyclerView.setAdapter(forecastAdapter);
        forecastRecyclerView.setFocusable(false);
        forecastRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * The max and min labels must be found before updateTempRange, which returns early when either
     * label is null. The same hourly list feeds both the 24-hour scroll view and the table
     * adapter.
     */
    private void initHourlyViews() {
        today24HoursScrollView = findViewById(R.id.hs_24_hours);
        TFHourlyView today24HourView = findViewById(R.id.today24HourView);
        maxTempLabelTextView = findViewById(R.id.tv_max_temp_label);
        minTempLabelTextView = findViewById(R.id.tv_min_temp_label);
        updateTempRange(hourlyWeatherList);
        today24HoursScrollView.setToday24HourView(today24HourView);
        today24HoursScrollView.setHourlyWeather(hourlyWeatherList);
        today24HoursScrollView.refresh();


        tfRecyclerView = findViewById(R.id.tf_recycler_view);
        tfLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tfAdapter = new HourlyTableAdapter(this);
        tfAdapter.setData(hourlyWeatherList);
        tfRecyclerView.setLayoutManager(tfLayoutManager);
        tfRecyclerView.setAdapter(tfAdapter);
        tfRecyclerView.setFocusable(false);
    }

    // 显示逐小时数据中的最高和最低温度
    private void updateTempRange(List<WeatherInfo.HourlyWeather> hourlyWeatherList) {
        // Returns without touching the labels when the list is null or empty, or when its first
        // entry is null.
        if (maxTempLabelTextView == null || minTempLabelTextView == null || CollectionUtils.isEmpty(hourlyWeatherList)) {
            return;
        }
        if (hourlyWeatherList.get(0) == null) {
            return;
        }
        // Seeds max and min from the first entry, then scans every entry. For example, temps 3, 7,
        // -2 leave max 7 and min -2, shown as "7°" and "-2°".
        int maxTemp = hourlyWeatherList.get(0).getTemp();
        int minTemp = maxTemp;
        for (int i = 0; i < hourlyWeatherList.size(); i++) {
            int temp = hourlyWeatherList.get(i).getTemp();
            if (temp > maxTemp) {
                maxTemp = temp;
            }
            if (temp < minTemp) {
                minTemp = temp;
            }
        }
        maxTempLabelTextView.setText(maxTemp + "°");
        minTempLabelTextView.setText(minTemp + "°");
    }

    private void initImage1Views() {
        image1Layout = findViewById(R.id.image1_layout);
        image1ShareLayout = findViewById(R.id.image1_share_layout);
        shareBg1ImageView = findViewById(R.id.share_bg1_image_view);
        poetryTextView1 = findViewById(R.id.poetry_text_view1);
        poetryTextView2 = findViewById(R.id.poetry_text_view2);
        poetryTextView3 = findViewById(R.id.poetry_text_view3);
        poetryTextView4 = findViewById(R.id.poetry_text_view4);
        image1TempTextView = findViewById(R.id.image1_temp_text_view);
        // If the font asset cannot be loaded, the temperature keeps its default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sktq_number.ttf");
            image1TempTextView.setTypeface(typeface);
        } catch (Exception ignored) { }
        weatherImageView = findViewById(R.id.weather_image_view);
        image1WeatherTextView = findViewById(R.id.image1_weather_text_view);
        districtTextView = findViewById(R.id.district_text_view);
        dateTextView = findViewById(R.id.date_text_view);
        airTextView = findViewById(R.id.air_text_view);
        if (weather != null) {
            image1TempTextView.setText(String.valueOf(weather.getTemp()));
            int imageResId = WeatherIconHelper.getIconRes(this, weather.getCondCode());
            weatherImageView.setImageResource(imageResId);
            image1WeatherTextView.setText(weather.getCondTxt());
            // Place name falls back from district to city to province. The first non-empty one
            // wins.
            if (StringUtils.isNotEmpty(city.getDistrict())) {
                districtTextView.setText(city.getDistrict());
            } else if (StringUtils.isNotEmpty(city.getCity())) {
                districtTextView.setText(city.getCity());
            } else {
                districtTextView.setText(city.getProvince());
            }

            dateTextView.setText(DateUtil.format(new Date(), "MM月dd日"));
            if (StringUtils.isEmpty(weather.getTodayAqi())) {
                airTextView.setVisibility(View.GONE);
            } else {
                airTextView.setVisibility(View.VISIBLE);
                // The AQI arrives as a string and is parsed to an int for both the level text and
                // the colour name. The background is looked up by name as "bg_" + colour +
                // "_round_2dp". getIdentifier returns 0 when no such drawable exists, and a
                // resource id of 0 clears the background.
                airTextView.setText("空气质量:" + WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTodayAqi())));
                String aqiColor = WeatherTextHelper.aqiColor(Integer.parseInt(weather.getTodayAqi()));
                int resId = getResources().getIdentifier("bg_" + aqiColor + "_round_2dp", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
                airTextView.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Binds poster two: a today row and a tomorrow row, each with a date line, temperature,
     * condition icon and an optional air-quality badge.
     */
    private void initImage2Views() {
        image2ShareLayout = findViewById(R.id.image2_share_layout);
        image2Layout = findViewById(R.id.image2_layout);
        shareBg2ImageView = findViewById(R.id.share_bg2_image_view);
        todayDateInfoTextView = findViewById(R.id.today_date_info_text_view);
        image2TodayTempTextView = findViewById(R.id.image2_today_temp_text_view);
        todayCondCodeImageView = findViewById(R.id.today_cond_code_image_view);
        todayAirTextView = findViewById(R.id.today_air_text_view);

        tomorrowDateInfoTextView = findViewById(R.id.tomorrow_date_info_text_view);
        tomorrowMinTempTextView = findViewById(R.id.tomorrow_min_temp_text_view);
        tomorrowMaxTempTextView = findViewById(R.id.tomorrow_max_temp_text_view);
        tomorrowCondCodeImageView = findViewById(R.id.tomorrow_cond_code_image_view);
        tomorrowAirTextView = findViewById(R.id.tomorrow_air_text_view);

        if (weather != null) {
            // Date line is "今天 " followed by the MM月dd日 date, the week text and today's condition,
            // separated by single spaces.
            String prefix = "今天 ";
            String todayDate = DateUtil.format(new Date(), "MM月dd日");
            String todayText = prefix + todayDate;
            todayText += " " + DateUtil.getWeekText(new Date());
            todayText += " " + weather.getCondTxt();
            todayDateInfoTextView.setText(todayText);

            image2TodayTempTextView.setText(String.valueOf(weather.getTemp()));
            int imageResId = WeatherIconHelper.getIconRes(this, weather.getCondCode());
            todayCondCodeImageView.setImageResource(imageResId);

            if (StringUtils.isEmpty(weather.getTodayAqi())) {
                todayAirTextView.setVisibility(View.GONE);
            } else {
                todayAirTextView.setVisibility(View.VISIBLE);
                todayAirTextView.setText("空气质量:" + WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTodayAqi())));
                String aqiColor = WeatherTextHelper.aqiColor(Integer.parseInt(weather.getTodayAqi()));
                int resId = getResources().getIdentifier("bg_" + aqiColor + "_round_2dp", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
                todayAirTextView.setBackgroundResource(resId);
            }


            // Same layout for tomorrow, with DateUtil.getTomorrow supplying both the date and the
            // week text.
            String prefix2 = "明天 ";
            String tomorrowDate = DateUtil.format(DateUtil.getTomorrow(), "MM月dd日");
            String tomorrowText = prefix2 + tomorrowDate;
            tomorrowText += " " + DateUtil.getWeekText(DateUtil.getTomorrow());
            tomorrowText += " " + weather.getTomorrowCondTxt();
            tomorrowDateInfoTextView.setText(tomorrowText);

            tomorrowMinTempTextView.setText(String.valueOf(weather.getTomorrowTempMin()));
            tomorrowMaxTempTextView.setText(String.valueOf(weather.getTomorrowTempMax()));
            int tomorrowImageResId = WeatherIconHelper.getIconRes(this, weather.getTomorrowCondCode());
            tomorrowCondCodeImageView.setImageResource(tomorrowImageResId);


            // Each air badge is hidden when its AQI string is empty and otherwise uses the same
            // "_round_2dp" drawable naming as poster one.
            if (StringUtils.isEmpty(weather.getTomorrowAqi())) {
                tomorrowAirTextView.setVisibility(View.GONE);
            } else {
                tomorrowAirTextView.setVisibility(View.VISIBLE);
                tomorrowAirTextView.setText("空气质量:" + WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTomorrowAqi())));
                String aqiColor = WeatherTextHelper.aqiColor(Integer.parseInt(weather.getTomorrowAqi()));
                int resId = getResources().getIdentifier("bg_" + aqiColor + "_round_2dp", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
                tomorrowAirTextView.setBackgroundResource(resId);
            }
        }
    }

    /**
     * 初始化页面视图
     */
    private void initMainViews() {
        // Runs from a Runnable posted in initContentViews, so it binds the long weather view after
        // onCreate has returned. The posters and pager already exist by then.
        scrollView = findViewById(R.id.scroll_view);
        initToolbar();
        initLiveWeatherViews();
        initHourlyViews();
        initForecastViews();

        weatherLayout = findViewById(R.id.weather_layout);
        otherWeatherLayout = findViewById(R.id.other_weather_layout);
        // Theme preferences are read under the key "weatherTheme", with the configured default
        // used when none is saved.
        String themeKey = getCityThemeKey(city);
        String theme = PreferenceHelper.getString(this, "weatherTheme", ThemeConfig.getDefaultTheme());
        // The theme preview image is used only when the theme has one for this key and storage
        // read permission is granted. Otherwise the packaged screen_default_blur is used if that
        // drawable exists (resId > 0).
        if (ThemeManager.forTheme(theme).hasPreview(themeKey)
                && DeviceUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Drawable drawable = BitmapUtil.fileToDrawable(getResources(), ThemeManager.forTheme(theme).getPreviewPath(themeKey));
            weatherLayout.setBackground(drawable);
        } else {
            final int resId = getResources().getIdentifier("screen_default_blur", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
            if (resId > 0) {
                weatherLayout.setBackgroundResource(resId);
            }
        }
        // The lower section gets the theme's blurred preview under the same two conditions,
        // falling back to the same blur drawable.
        if (ThemeManager.forTheme(theme).hasPreviewBlur(themeKey)
                && DeviceUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Drawable drawable = BitmapUtil.fileToDrawable(getResources(), ThemeManager.forTheme(theme).getPreviewBlurPath(themeKey));
            otherWeatherLayout.setBackground(drawable);
        } else {
            final int resId = getResources().getIdentifier("screen_default_blur", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
            if (resId > 0) {
                otherWeatherLayout.setBackgroundResource(resId);
            }
        }


        // Shown just before the page-three share capture so that it appears in the shared image.
        shareQrCodeLayout = findViewById(R.id.share_qr_code_layout);


    }

    private void initLiveWeatherViews() {
        liveWeatherLayout = findViewById(R.id.live_weather_layout);
        tempTextView = findViewById(R.id.temp_text_view);
        weatherTextView = findViewById(R.id.weather_text_view);
        windImageView = findViewById(R.id.wind_image_view);
        windScTextView = findViewById(R.id.wind_sc_text_view);
        humTextView = findViewById(R.id.hum_text_view);
        presTextView = findViewById(R.id.pres_text_view);
        talkWindImageView = findViewById(R.id.talk_wind);
        underZeroTextView = findViewById(R.id.under_zero_text_view);
        LinearLayout weatherSummaryLinearLayout = findViewById(R.id.weather_summary_linear_layout);

        todayLayout = findViewById(R.id.today_linear_layout);
        TextView todayTextView = findViewById(R.id.today_text_view);
        todayAqiTextView = findViewById(R.id.today_aqi_text_view);
        todayAqiBgLayout = findViewById(R.id.today_aqi_bg_layout);
        todayCondTxtTextView = findViewById(R.id.today_cond_txt_text_view);
        todayTempTextView = findViewById(R.id.today_temp_text_view);
        todayWeatherIconImageView = findViewById(R.id.today_weather_icon);

        tomorrowLayout = findViewById(R.id.tomorrow_linear_layout);
        TextView tomorrowTextView = findViewById(R.id.tomorrow_text_view);
        tomorrowAqiTextView = findViewById(R.id.tomorrow_aqi_text_view);
        tomorrowAqiBgLayout = findViewById(R.id.tomorrow_aqi_bg_layout);
        tomorrowCondTxtTextView = findViewById(R.id.tomorrow_cond_txt_text_view);
        tomorrowTempTextView = findViewById(R.id.tomorrow_temp_text_view);
        tomorrowWeatherIconImageView = findViewById(R.id.tomorrow_weather_icon);

        rainTipsTextView = findViewById(R.id.tv_rain_tips);
        rainfallChartView = findViewById(R.id.rc_rain_chart);

        aqiLayout = findViewById(R.id.aqi_layout);
        aqiColorView = findViewById(R.id.aqi_color_view);
        aqiTxtTextView = findViewById(R.id.aqi_txt_text_view);
        aqiTextView = findViewById(R.id.aqi_text_view);

        // Every section starts hidden; bindLiveWeather and updateAqiView reveal only the ones
        // whose data is present.
        liveWeatherLayout.setVisibility(View.GONE);
        aqiLayout.setVisibility(View.GONE);
        tomorrowLayout.setVisibility(View.GONE);
        todayLayout.setVisibility(View.GONE);
        tomorrowLayout.setVisibility(View.GONE);
        rainTipsTextView.setVisibility(View.GONE);
        rainfallChartView.setVisibility(View.GONE);

        // bindLiveWeather needs weather, and updateAqiView needs both weather and air. With
        // neither present, the sections above stay hidden.
        bindLiveWeather(city, weather);
        updateRainTips();
        updateAqiView(weather, air);

    }

    private void initToolbar() {
        cityToolbar = findViewById(R.id.city_toolbar);
        cityInfoTextView = cityToolbar.findViewById(R.id.tv_city_info);
        locationImageView = cityToolbar.findViewById(R.id.iv_location_position);
        dynamicTipTextView = cityToolbar.findViewById(R.id.dynamic_tip_text_view);

        cityInfoTextView.setText(city.getCityName());
        // GPS-located cities also show the location icon and the province under the city name.
        if (city.isGps()) {
            locationImageView.setVisibility(View.VISIBLE);
            dynamicTipTextView.setVisibility(View.VISIBLE);
            dynamicTipTextView.setText(city.getProvince());
        } else {
            locationImageView.setVisibility(View.GONE);
            dynamicTipTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Posters one and two are bound immediately, so their layouts are ready when a background
     * arrives. The main views are posted to run after the current message. The pager is built
     * synchronously, so shareAdapter exists before any refreshShareImages call can reach it.
     */
    private void initContentViews() {
        frameLayout = findViewById(R.id.frame_layout);
        loadingLayout = findViewById(R.id.loading_layout);

        initImage1Views();
        initImage2Views();

        Handler handler = new Handler();
        handler.post(() -> {
            initMainViewsDeferred();
        });

        initPagerAndIndicator();
    }

    private void initPagerAndIndicator() {
        sharedToolbar = findViewById(R.id.shared_toolbar);
        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        LinearLayout shareAppLayout = findViewById(R.id.share_app_layout);

        shareAdapter = new ShareImagePagerAdapter(this);
        shareAdapter.setBitmaps(shareBitmaps);
        viewPager.setAdapter(shareAdapter);
        sharedToolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        // After the first layout pass, this publishes the bitmaps if all three already exist, then
        // removes itself so it runs only once.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshShareImages();
                frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        // ViewPager滑动事件监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the page to share; both swiping and indicator clicks end up here.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 页面指示器
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // Three circles, matching the three bitmaps that refreshShareImages publishes.
        scaleCircleNavigator.setCircleCount(3);
        scaleCircleNavigator.setNormalCircleColor(0xFFCCCCCC);
        scaleCircleNavigator.setSelectedCircleColor(0xFF444444);
        scaleCircleNavigator.setCircleClickListener((index) -> selectPage(index));

        magicIndicator.setNavigator(scaleCircleNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        wxfAppLayout = findViewById(R.id.wxf_app_layout);
        wxAppLayout = findViewById(R.id.wx_app_layout);
        noAppsLayout = findViewById(R.id.no_apps_layout);

        // 监听点击事件
        wxfAppLayout.setOnClickListener(v -> onWxFriendClick(v));
        wxAppLayout.setOnClickListener(v -> onWxClick(v));
    }

    private void initMainViewsDeferred() {
        initMainViews();
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    private void onWxFriendClick(View v) {
        // Timeline sharing sends an image, so it waits for a background to be ready and shows a
        // toast asking the user to wait otherwise.
        if (shareReady) {
            shareToWx(SendMessageToWX.Req.WXSceneTimeline);
        } else {
            Toast.makeText(ShareHomeActivity.this, getResources().getString(R.string.wait_image_tips), Toast.LENGTH_LONG).show();
        }
    }

    private void onWxClick(View v) {
        // Session sharing sends city text rather than an image, so it goes ahead without checking
        // shareReady.
        shareToWx(SendMessageToWX.Req.WXSceneSession);
    }


    private void shareToWx(int scene) {
        // The session scene sends the city summary text. Every other scene captures the current
        // page fresh, so the shared image reflects its state at click time.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            WxShareHelper.shareCityInfo(this, wxApi, WeatherTextHelper.citySummaryText(city), "", "ShareHomeActivity");
        } else {
            if (currentPage == 0) {
                WxShareHelper.shareBitmap(wxApi, captureView(image1ShareLayout), scene);
            } else if (currentPage == 1) {
                WxShareHelper.shareBitmap(wxApi, captureView(image2ShareLayout), scene);
            } else if (currentPage == 2) {
                // Toggling visibility requests a layout pass. The one-shot listener below then
                // captures the scroll view with the QR code showing, shares that capture, and
                // removes itself. The QR code stays visible afterwards.
                shareQrCodeLayout.setVisibility(View.GONE);
                shareQrCodeLayout.setVisibility(View.VISIBLE);
                shareQrCodeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Bitmap scrollBitmap = BitmapUtil.captureScrollView(scrollView);
                        WxShareHelper.shareBitmap(wxApi, scrollBitmap, scene);
                        shareQrCodeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("scene", scene);
        maps.put("position", currentPage);
        // For pages 0 and 1, the server image at the same index is logged. If sharedImages is null
        // or too short (one entry while on page 1), the exception is swallowed and these keys are
        // omitted.
        if (currentPage != 2) {
            try {
                maps.put("url", sharedImages.get(currentPage).getUrl());
                maps.put("poetry", sharedImages.get(currentPage).getPoetry());
            } catch (Exception ignored) {
            }
        }
        Analytics.onEvent("clickWxShare", maps);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_share);
        initWxApi();
        // The intent data must load first, because every init method reads city and the weather
        // fields.
        loadIntentData();
        // 加载显示天气数据
        if (city != null) {
            initContentViews();
            // 请求服务器配置分享图片
            requestSharedImages();
        } else {
            finish();
        }
    }


    /**
     * Sizes the chart to the forecast list's width and builds one model per forecast day from its
     * max and min temperatures. For example, a width of 1080 with 7 days gives a 1080-wide chart
     * with 7 points. Capture waits for a post after setData so the chart has been drawn.
     */
    private void setupForecastChart(int chartWidth) {
        List<WeatherInfo.ForecastWeather> forecastWeatherList = this.forecastWeatherList;
        if (weatherChartView != null && chartWidth != 0 && !CollectionUtils.isEmpty(forecastWeatherList)) {
            // 根据view宽度设置图表宽度
            ViewGroup.LayoutParams layoutParams = weatherChartView.getLayoutParams();
            layoutParams.width = chartWidth;
            weatherChartView.setLayoutParams(layoutParams);

            List<ForecastWeatherChartModel> dataList = new ArrayList<>();
            for (int i = 0; i < forecastWeatherList.size(); i++) {
                ForecastWeatherChartModel chartModel = new ForecastWeatherChartModel();
                chartModel.setMaxTemp(forecastWeatherList.get(i).getMaxTemp());
                chartModel.setMinTemp(forecastWeatherList.get(i).getMinTemp());
                dataList.add(chartModel);
            }

            weatherChartView.setData(dataList, chartWidth);

            // 图表绘制后截取第三页图片
            weatherChartView.post(() -> captureScrollBitmap());
            return;
        }

        // When the chart can't be drawn, the missing inputs and the width are reported. The scroll
        // view is still captured, so page three becomes available.
        HashMap<String, Object> maps = new HashMap<>();
        if (CollectionUtils.isEmpty(forecastWeatherList)) {
            maps.put("forecastWeatherList", "isNull");
        }
        if (weatherChartView == null) {
            maps.put("chartView", "isNull");
        }
        maps.put("width", "" + chartWidth);
        Analytics.onEvent("ForecastWeatherHide", maps);
        scrollView.post(() -> captureScrollBitmap());
    }

    /**
     * Needs both the weather and the air data; otherwise the AQI card stays hidden. Its colour
     * drawable uses the "_round" suffix, not the "_round_2dp" used on the posters.
     */
    private void updateAqiView(WeatherInfo.Weather weather, WeatherInfo.Air air) {
        if (weather == null || air == null) {
            aqiLayout.setVisibility(View.GONE);
            return;
        }

        aqiLayout.setVisibility(View.VISIBLE);

        String aqiColor = WeatherTextHelper.aqiColor(air.getAqi());
        int resId = getResources().getIdentifier("bg_" + aqiColor + "_round", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
        aqiColorView.setBackgroundResource(resId);
        aqiTxtTextView.setText(WeatherTextHelper.aqiLevelText(air.getAqi()));
        aqiTextView.setText(String.valueOf(air.getAqi()));
    }

    /**
     * Both rain views end hidden whether or not rainfall data is present.
     */
    private void updateRainTips() {
        if (weather != null && !CollectionUtils.isEmpty(rainfallList)) {
            rainfallChartView.setVisibility(View.GONE);
            rainTipsTextView.setVisibility(View.GONE);
        } else {
            rainfallChartView.setVisibility(View.GONE);
            rainTipsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early without weather, leaving the live, today and tomorrow sections hidden as set
     * by initLiveWeatherViews.
     */
    private void bindLiveWeather(City city, WeatherInfo.Weather weather) {
        if (weather == null) {
            return;
        }

        liveWeatherLayout.setVisibility(View.VISIBLE);
        todayLayout.setVisibility(View.VISIBLE);
        tomorrowLayout.setVisibility(View.VISIBLE);

        int temp = weather.getTemp();
        tempTextView.setText(String.valueOf(temp));
        try {
            AssetManager mgr = getAssets();
            Typeface fontFace = Typeface.createFromAsset(mgr, "fonts/sktq_number.ttf");
            tempTextView.setTypeface(fontFace);
        } catch (Exception ignored) { }

        talkWindImageView.setVisibility(View.VISIBLE);
        underZeroTextView.setVisibility(View.GONE);

        // The wind icon is looked up by name as "ic_wind_" + direction code. Only an exception is
        // reported; a missing name yields resource id 0.
        String windDirectionCode = WeatherTextHelper.windDirectionCode(weather.getWindDir());
        try {
            int resId = getResources().getIdentifier("ic_wind_" + windDirectionCode, "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
            windImageView.setImageResource(resId);
        } catch (Exception ignored) {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("windDir", weather.getWindDir());
            Analytics.onEvent("WindIconException", maps);
        }
        weatherTextView.setText(weather.getCondTxt());
        windScTextView.setText(weather.getWindSC() + "级");
        humTextView.setText(weather.getHum() + "%");
        presTextView.setText(String.valueOf(weather.getPres()));

        // Null and empty AQI strings both hide the badge. A present value is parsed to an int for
        // the level text and the colour.
        if (weather.getTodayAqi() == null || weather.getTodayAqi().equals("")) {
            todayAqiTextView.setVisibility(View.GONE);
        } else {
            todayAqiTextView.setVisibility(View.VISIBLE);
            todayAqiTextView.setText(WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTodayAqi())));
            String aqiColor = WeatherTextHelper.aqiColor(Integer.parseInt(weather.getTodayAqi()));
            int resId = getResources().getIdentifier("bg_" + aqiColor + "_round", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
            todayAqiBgLayout.setBackgroundResource(resId);
        }
        todayCondTxtTextView.setText(weather.getTodayCondTxt());
        try {
            // Today's icon comes from getCurrentIconRes and tomorrow's from getIconRes. Any icon
            // lookup failure leaves the previous image in place.
            int imageResId = WeatherIconHelper.getCurrentIconRes(this, weather.getTodayCondCode());
            todayWeatherIconImageView.setImageResource(imageResId);
        } catch (Exception ignored) { }

        // Shown as max/min with the unit, for example "12/3℃".
        String todayTempText = weather.getTodayTempMax() + "/" + weather.getTodayTempMin() + "℃";
        todayTempTextView.setText(todayTempText);

        if (weather.getTomorrowAqi() == null || weather.getTomorrowAqi().equals("")) {
            tomorrowAqiTextView.setVisibility(View.GONE);
        } else {
            tomorrowAqiTextView.setVisibility(View.VISIBLE);
            tomorrowAqiTextView.setText(WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTomorrowAqi())));
            String aqiColor = WeatherTextHelper.aqiColor(Integer.parseInt(weather.getTomorrowAqi()));
            int resId = getResources().getIdentifier("bg_" + aqiColor + "_round", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
            tomorrowAqiBgLayout.setBackgroundResource(resId);
        }
        tomorrowCondTxtTextView.setText(weather.getTomorrowCondTxt());
        String tomorrowTempText = weather.getTomorrowTempMax() + "/" + weather.getTomorrowTempMin() + "℃";
        tomorrowTempTextView.setText(tomorrowTempText);
        try {
            int imageResId = WeatherIconHelper.getIconRes(this, weather.getTomorrowCondCode());
            tomorrowWeatherIconImageView.setImageResource(imageResId);
        } catch (Exception e) {
        }
    }

    /**
     * Key passed to the theme preview lookups in initMainViews.
     */
    public String getCityThemeKey(City city) {
        return "";
    }

}
