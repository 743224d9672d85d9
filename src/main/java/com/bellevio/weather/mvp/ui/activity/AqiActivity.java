/*
 * Shows a city's air quality screen. The presenter created in onCreate loads the data and passes
 * it to showAqiInfo, which fills the current-reading card, six pollutant rows, an hourly chart, a
 * day strip, a national rank row and a station list. The day strip and the horizontally scrolling
 * hourly chart are kept in step through scrollToDay and the scroll listener, which share
 * selectedIndex, currentDayIndex and isAutoScrolling. Tapping a pollutant row opens a tips dialog
 * built from the presenter's cached reading. The camera control first requests permission, then
 * captures into cameraFile, and that file's path goes to the presenter once the camera returns
 * RESULT_OK.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.AqiStationAdapter;
import com.miui.zeus.landingpage.sdk.AqiPresenterImpl;
import com.miui.zeus.landingpage.sdk.AqiPresenter;
import com.miui.zeus.landingpage.sdk.AqiDayAdapter;
import com.bellevio.weather.GlideApp;
import com.bellevio.weather.ad.FeedAdObserver;
import com.bellevio.weather.db.model.AirDetailTips;
import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.model.AqiTransModel;
import com.bellevio.weather.mvp.ui.view.AqiView;
import com.bellevio.weather.mvp.ui.view.custom.AqiFiveDaysHorizontalScrollView;
import com.bellevio.weather.mvp.ui.view.custom.AqiFiveDaysView;
import com.bellevio.weather.mvp.ui.view.custom.AqiTipsDialog;
import com.bellevio.weather.mvp.ui.view.custom.CommonHorizontalScrollView;
import com.bellevio.weather.mvp.ui.view.custom.DividerDecoration;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.ColorUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.FileUtils;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.webview.core.LogUtils;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 空气质量详情Activity
 */
public class AqiActivity extends BaseTitleActivity implements AqiView, View.OnClickListener {
    /**
     * Log tag used by openCamera when the capture intent cannot be started.
     */
    private final String TAG = "AqiActivity";

    // 当前空气质量相关控件
    private RelativeLayout rlCurrentAqi;
    /**
     * Holds the circular progress image that Glide loads asynchronously in showCurrentAir.
     */
    private LinearLayout llCurrentAqiCircle;
    /**
     * Shows the station name and distance for a GPS location, or a fixed average label otherwise.
     */
    private TextView tvDistance;
    private TextView tvCurrentAqiValue;
    private TextView tvCurrentAqiStatus;
    /**
     * Nearby-average row, visible only for GPS locations.
     */
    private LinearLayout llAvg;
    private TextView tvAvgLabel;
    private TextView tvAvgValue;

    // 当前空气质量指数相关控件
    private RelativeLayout rlPm25;
    private TextView tvPm25Value;
    /**
     * Small status swatch whose background drawable is looked up by name from the PM2.5 level
     * color; the same pattern repeats for each pollutant below.
     */
    private View vPm25Status;

    private RelativeLayout rlPm10;
    private TextView tvPm10Value;
    private View vPm10Status;

    private RelativeLayout rlSo2;
    private TextView tvSo2Value;
    private View vSo2Status;

    private RelativeLayout rlNo2;
    private TextView tvNo2Value;
    private View vNo2Status;

    private RelativeLayout rlO3;
    private TextView tvO3Value;
    private View vO3Status;

    private RelativeLayout rlCo;
    private TextView tvCoValue;
    private View vCoStatus;

    // 五日趋势相关控件
    private RecyclerView rvFiveDays;
    /**
     * Hourly chart container; its scroll position drives which day the strip highlights, and
     * scrollToDay moves it.
     */
    private AqiFiveDaysHorizontalScrollView fiveDaysScrollView;
    private AqiFiveDaysView fiveDaysView;
    /**
     * Y-axis labels of the hourly chart: the top label gets the rounded maximum from calcMaxAqi
     * and the middle label gets half of it.
     */
    private TextView tvCoordMax;
    private TextView tvCoordMiddle;

    // 全国排名相关控件
    private LinearLayout llRankingItem;
    private TextView tvRankingValue;
    private TextView tvNationalValue;

    // 站点列表
    private RecyclerView rvStationDetail;

    /**
     * Set in onCreate; supplies the cached AqiInfo and the transfer model that most methods here
     * read.
     */
    private AqiPresenter presenter;
    private AqiDayAdapter airDayAdapter;
    private AqiStationAdapter stationAdapter;
    /**
     * Owned by the activity and handed to stationAdapter, so showStations refills this same list
     * instead of replacing it.
     */
    private List<AqiInfo.Station> stations = new ArrayList<>();
    /**
     * Day index last derived from the chart's scroll position; the listener compares against it so
     * that it acts only when the scroll crosses into another day.
     */
    private int selectedIndex = 0;
    /**
     * Day most recently requested through scrollToDay.
     */
    private int currentDayIndex = 0;
    /**
     * Becomes true once the scroll reaches currentDayIndex; from then on every day crossing
     * updates the highlight, until the next scrollToDay resets it.
     */
    private boolean isAutoScrolling = false;
    /**
     * Image file created in openCamera and read again in onActivityResult, so it must keep its
     * value between the two calls.
     */
    private File cameraFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aqi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupStatusBar reads presenter.getAqiTransModel(), so the presenter must exist before
        // initViews runs.
        presenter = new AqiPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    public void initViews() {
        setupStatusBar();
        // Binds the feed ad container to this activity's lifecycle so the observer receives its
        // lifecycle events.
        getLifecycle().addObserver(new FeedAdObserver(this, findViewById(R.id.fl_feed_ad), "YOUR_FEED_AD_POS_ID"));

        LinearLayout ll = findViewById(R.id.main_layout);
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        TextView tvPubTime = findViewById(R.id.tv_pub_time);
        rlCurrentAqi = findViewById(R.id.rl_current_aqi);
        RelativeLayout rlCircle = findViewById(R.id.rl_circle);
        llCurrentAqiCircle = findViewById(R.id.ll_current_aqi_circle);
        tvDistance = findViewById(R.id.tv_distance);
        tvCurrentAqiValue = findViewById(R.id.tv_current_aqi_value);
        tvCurrentAqiStatus = findViewById(R.id.tv_current_aqi_status);
        llAvg = findViewById(R.id.ll_avg);
        tvAvgLabel = findViewById(R.id.tv_avg_label);
        tvAvgValue = findViewById(R.id.tv_avg_value);

        rlPm25 = findViewById(R.id.rl_pm25);
        tvPm25Value = findViewById(R.id.tv_pm25_value);
        vPm25Status = findViewById(R.id.v_pm25_status);
        // Every pollutant row uses this activity as its click listener, and onClick tells them
        // apart by view id.
        rlPm25.setOnClickListener(this);

        rlPm10 = findViewById(R.id.rl_pm10);
        tvPm10Value = findViewById(R.id.tv_pm10_value);
        vPm10Status = findViewById(R.id.v_pm10_status);
        rlPm10.setOnClickListener(this);

        rlSo2 = findViewById(R.id.rl_so2);
        tvSo2Value = findViewById(R.id.tv_so2_value);
        vSo2Status = findViewById(R.id.v_so2_status);
        rlSo2.setOnClickListener(this);

        rlNo2 = findViewById(R.id.rl_no2);
        tvNo2Value = findViewById(R.id.tv_no2_value);
        vNo2Status = findViewById(R.id.v_no2_status);
        rlNo2.setOnClickListener(this);

        rlO3 = findViewById(R.id.rl_o3);
        tvO3Value = findViewById(R.id.tv_o3_value);
        vO3Status = findViewById(R.id.v_o3_status);
        rlO3.setOnClickListener(this);

        rlCo = findViewById(R.id.rl_co);
        tvCoValue = findViewById(R.id.tv_co_value);
        vCoStatus = findViewById(R.id.v_co_status);
        rlCo.setOnClickListener(this);

        rvFiveDays = findViewById(R.id.rv_five_days);
        fiveDaysScrollView = findViewById(R.id.hs_five_days);
        fiveDaysView = findViewById(R.id.five_days_view);
        // Links the chart view to its scroll container so the container can pass hourly data to it
        // in setAqiData.
        fiveDaysScrollView.setAqiFiveDaysView(fiveDaysView);
        // 开启滑动
        fiveDaysScrollView.setSmoothScrollingEnabled(true);
        // The listener converts scroll offsets into a day index for the highlight in the day
        // strip.
        fiveDaysScrollView.setScrollViewListener(scrollListener);

        tvCoordMax = findViewById(R.id.tv_coord_max);
        tvCoordMiddle = findViewById(R.id.tv_coord_middle);
        TextView tvCoordMin = findViewById(R.id.tv_coord_min);

        llRankingItem = findViewById(R.id.ll_ranking_item);
        tvRankingValue = findViewById(R.id.tv_ranking_value);
        tvNationalValue = findViewById(R.id.tv_national_value);
        // The ranking row and the camera button are handled in onClick before the air-data checks,
        // so they work even when no reading is loaded.
        llRankingItem.setOnClickListener(this);
        findViewById(R.id.btn_aqi_camera).setOnClickListener(this);

        // If the asset font cannot be loaded, the exception is swallowed and the AQI number keeps
        // the default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sktq_number.ttf");
            tvCurrentAqiValue.setTypeface(typeface);
        } catch (Exception e) {
        }

        // 重试按钮设置
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying asks the presenter to load again, and the result comes back through
                // showAqiInfo.
                presenter.loadAqiInfo();
            }
        });

        // 初始化站点列表
        initStationList();
    }

    private void initStationList() {
        rvStationDetail = findViewById(R.id.rv_station_detail);
        // With nested scrolling disabled, the station list scrolls together with the outer
        // NestedScrollView instead of on its own.
        rvStationDetail.setNestedScrollingEnabled(false);
    }

    private void setupStatusBar() {
        // Starts with the green style; showCurrentAir later recolors the title and status bar to
        // match the actual AQI level.
        setTitleStyle(CommonTitleView.STYLE_LIGHT);
        setTitleBackgroundColor(getResources().getColor(R.color.aqi_green_start));
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.aqi_green_start);
        immersionBar.init();

        AqiTransModel model = presenter.getAqiTransModel();
        if (model != null) {
            setTitle(model.getCityName());
            // The location icon appears only for a GPS-derived city; otherwise the right icon is
            // removed from the layout.
            if (model.isGps()) {
                setRightIconRes(R.drawable.ic_location_title_new);
            } else {
                setRightIconVisible(View.GONE);
            }
        }
    }

    @Override
    public void showAqiInfo(AqiInfo aqiInfo) {
        // A null result is treated as a network failure and shows the no-network state instead of
        // any data.
        if (aqiInfo == null) {
            showNoNetwork();
        } else {
            hideNoNetwork();
            // Each section method checks its own input for null or empty, so a missing part keeps
            // its previous contents while the others update.
            showCurrentAir(aqiInfo.getAirNow());
            showHourlyChart(aqiInfo.getHourlyList());
            // showAirList scrolls to today through scrollToDay, which reads presenter.getAqiInfo()
            // rather than this argument, so the presenter must already hold this data for that
            // scroll to happen.
            showAirList(aqiInfo.getAirList());
            showRank(aqiInfo.getRankInfo());
            // 处理站点列表
            showStations(aqiInfo.getStation());
            refreshStationList(aqiInfo.getStation());
        }
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onReload() {
        // A reload request clears the loading indicator and falls back to the no-network state.
        hideLoading();
        showNoNetwork();
    }

    /**
     * 显示当前空气质量信息
     */
    private void showCurrentAir(AqiInfo.Air air) {
        // Also returns if the activity is finishing, so views and resources are not updated for a
        // screen that is going away.
        if (air == null || isFinishingOrDestroyed()) {
            return;
        }
        // The level color name builds resource names: a color "green" gives drawable bg_aqi_green
        // and color aqi_green_start. getIdentifier returns 0 when no drawable has that name.
        String aqiColor = WeatherTextHelper.aqiColor(air.getAqi());
        int bgId = getResources().getIdentifier("bg_aqi_" + aqiColor, "drawable", AppUtils.getAppPackageName());
        rlCurrentAqi.setBackgroundResource(bgId);

        int topBgColor = ColorUtils.getColorByName(this, "aqi_" + aqiColor + "_start");
        setTitleBackgroundColor(topBgColor);

            ImmersionBar immersionBar = ImmersionBar.with(this);
            immersionBar.fitsSystemWindows(true);
            immersionBar.keyboardEnable(true);
            immersionBar.navigationBarColor(R.color.white);
        // Same status bar setup as setupStatusBar, but with the color resource for this AQI level
        // in place of the fixed green.
        immersionBar.statusBarColor(ColorUtils.getColorResByName(this, "aqi_" + aqiColor + "_start"));
            immersionBar.init();
            String progressImageUrl = WeatherTextHelper.aqiProgressImageUrl(air.getAqi());
            // Glide delivers the image later, so the callback checks again that the activity is
            // still alive before setting the background.
            GlideApp.with(this)
                    .load(progressImageUrl)
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (isFinishingOrDestroyed()) {
                                return;
                            }
                        llCurrentAqiCircle.setBackground(resource);
                        }
                    });

        AqiTransModel model = presenter.getAqiTransModel();
        // GPS locations show the nearest station with its distance and a nearby-average row; other
        // locations show a plain average label and hide that row.
        if (model != null && model.isGps()) {
            // The distance text is set only when both station name and distance are present;
            // otherwise tvDistance keeps its previous text.
            if (StringUtils.isNotEmpty(air.getStationName()) && StringUtils.isNotEmpty(air.getDistance())) {
                tvDistance.setText(getString(R.string.aqi_stance, air.getStationName(), air.getDistance()));
            }
            tvCurrentAqiValue.setText(String.valueOf(air.getAqi()));
            tvCurrentAqiStatus.setText(WeatherTextHelper.aqiLevelText(air.getAqi()));
            llAvg.setVisibility(View.VISIBLE);
            // 附近平均空气质量
            tvAvgLabel.setText(getString(R.string.aqi_avg_label));
            tvAvgValue.setText(getString(R.string.aqi_avg_value, air.getAqiAverage(), WeatherTextHelper.aqiLevelText(air.getAqiAverage())));
        } else {
            tvDistance.setText(getString(R.string.aqi_avg_aqi));
            tvCurrentAqiValue.setText(String.valueOf(air.getAqi()));
            tvCurrentAqiStatus.setText(WeatherTextHelper.aqiLevelText(air.getAqi()));
            llAvg.setVisibility(View.GONE);
        }

        tvPm25Value.setText(String.valueOf(air.getPm25()));
            // The level color takes the value cast to int, so any fraction is dropped before the
            // level is chosen; CO below is passed to coLevelColor without a cast.
            String pm25Color = WeatherTextHelper.pm25LevelColor((int) air.getPm25());
            // The drawable name follows bg_<color>_round_2dp and is resolved at runtime the same
            // way for all six pollutants.
            int pm25BgId = getResources().getIdentifier("bg_" + pm25Color + "_round_2dp", "drawable", AppUtils.getAppPackageName());
            vPm25Status.setBackgroundResource(pm25BgId);

        tvPm10Value.setText(String.valueOf(air.getPm10()));
            String pm10Color = WeatherTextHelper.pm10LevelColor((int) air.getPm10());
            int pm10BgId = getResources().getIdentifier("bg_" + pm10Color + "_round_2dp", "drawable", AppUtils.getAppPackageName());
            vPm10Status.setBackgroundResource(pm10BgId);

        tvSo2Value.setText(String.valueOf(air.getSo2()));
            String so2Color = WeatherTextHelper.so2LevelColor((int) air.getSo2());
            int so2BgId = getResources().getIdentifier("bg_" + so2Color + "_round_2dp", "drawable", AppUtils.getAppPackageName());
            vSo2Status.setBackgroundResource(so2BgId);

        tvNo2Value.setText(String.valueOf(air.getNo2()));
            String no2Color = WeatherTextHelper.no2LevelColor((int) air.getNo2());
            int no2BgId = getResources().getIdentifier("bg_" + no2Color + "_round_2dp", "drawable", AppUtils.getAppPackageName());
            vNo2Status.setBackgroundResource(no2BgId);

        tvO3Value.setText(String.valueOf(air.getO3()));
            String o3Color = WeatherTextHelper.ozoneLevelColor((int) air.getO3());
            int o3BgId = getResources().getIdentifier("bg_" + o3Color + "_round_2dp", "drawable", AppUtils.getAppPackageName());
            vO3Status.setBackgroundResource(o3BgId);

        tvCoValue.setText(String.valueOf(air.getCo()));
            String coColor = WeatherTextHelper.coLevelColor(air.getCo());
            int coBgId = getResources().getIdentifier("bg_" + coColor + "_round_2dp", "drawable", AppUtils.getAppPackageName());
            vCoStatus.setBackgroundResource(coBgId);
    }

    /**
     * 显示空气质量列表
     */
    private void showAirList(List<AqiInfo.Air> airList) {
        // A null or empty list leaves the strip and its selection as they were.
        if (CollectionUtils.isEmpty(airList)) {
            return;
        }
        // The adapter and layout manager are created once; later loads only swap the data and
        // refresh.
        if (airDayAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            airDayAdapter = new AqiDayAdapter(this);
            airDayAdapter.setAirs(airList); // 设置数据
            airDayAdapter.setOnDayClickListener(dayChangeListener);
            rvFiveDays.setLayoutManager(linearLayoutManager);
            rvFiveDays.setAdapter(airDayAdapter);
        } else {
            airDayAdapter.setAirs(airList);
            airDayAdapter.notifyDataSetChanged();
        }

        // 滚动到今天
        int index = 0;
        // Finds the first entry whose date is today and scrolls to it; if no entry is today, the
        // strip keeps its position.
        for (AqiInfo.Air air : airList) {
            if (DateUtil.isToday(air.getDate())) {
                scrollToDay(index);
                break;
            }
            index++;
        }
    }

    /**
     * 显示当日空气质量趋势图
     */
    private void showHourlyChart(List<AqiInfo.Hourly> hourlyList) {
        if (CollectionUtils.isEmpty(hourlyList)) {
            return;
        }
        // For example, an hourly peak of 320 gives axis labels 500 and 250, and a peak of 180
        // gives 300 and 150.
        int maxAqi = calcMaxAqi(hourlyList);
        tvCoordMax.setText(maxAqi + "");
        tvCoordMiddle.setText(maxAqi / 2 + "");
        // The container receives the same maximum as the labels, so the chart's scale matches the
        // axis.
        fiveDaysScrollView.setAqiData(hourlyList, maxAqi);
        fiveDaysScrollView.refreshAqiView();
    }

    /**
     * 显示空气质量排名
     */
    private void showRank(AqiInfo.Rank rank) {
        if (rank == null) {
            // Without rank data the whole ranking row is hidden, which also removes it as a click
            // target.
            llRankingItem.setVisibility(View.GONE);
            return;
        }
        tvRankingValue.setText(String.valueOf(rank.getRank()));
        tvNationalValue.setText(getString(R.string.national_value, rank.getRankTotal()));
        llRankingItem.setVisibility(View.VISIBLE);
    }

    /**
     * 展示空气质量站点列表
     */
    private void showStations(List<AqiInfo.Station> stations) {
        // Null leaves the previous stations shown, while an empty list clears them.
        if (stations == null) {
            return;
        }
        // Clearing and refilling keeps the list instance that stationAdapter already holds.
        this.stations.clear();
        this.stations.addAll(stations);

        // Each station takes the GPS flag from the transfer model; if the model is null, the flags
        // stay as received.
        for (AqiInfo.Station station : this.stations) {
            if (presenter.getAqiTransModel() != null) {
                station.setGps(presenter.getAqiTransModel().isGps());
            }
        }
        if (stationAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            stationAdapter = new AqiStationAdapter(this);
            stationAdapter.setStations(this.stations);
            rvStationDetail.setLayoutManager(linearLayoutManager);
            // The divider decoration is added only in this first-time branch, so repeated loads do
            // not stack dividers.
            rvStationDetail.addItemDecoration(new DividerDecoration(
                    ContextCompat.getColor(this, R.color.item_divider),
                    (int) getResources().getDimension(R.dimen.one_point_five)));
            rvStationDetail.setAdapter(stationAdapter);
        } else {
            stationAdapter.setStations(this.stations);
            stationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the largest hourly AQI and rounds it to the chart ceiling. Anything up to 300 gives
     * 300, a larger exact multiple of 250 stays as it is, and other values round up to the next
     * multiple of 250 (320 gives 500, 500 gives 500, 751 gives 1000).
     */
    public int calcMaxAqi(List<AqiInfo.Hourly> ls) {
        int result = 0;
        for (int i = 0; i < ls.size(); i++) {
            int temp = ls.get(i).getAqi();
            // The first element seeds the maximum, so the result holds even if every value is
            // negative; an empty list leaves 0, which maps to 300.
            if (i == 0) {
                result = temp;
            }
            if (temp > result) {
                result = temp;
            }
        }
        if (result <= 300) {
            return 300;
        } else {
            if (result / 250 > 0) {
                if (result % 250 == 0) {
                    return result;
                } else {
                    // Integer division drops the remainder, so adding one step rounds up: 320 /
                    // 250 = 1, giving 2 * 250 = 500.
                    return (result / 250 + 1) * 250;
                }
            } else {
                return 300;
            }
        }
    }


    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private final static int REQUEST_CODE_CAMERA_FROM_AQI_ACTIVITY_ACTION = 100;
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private final static int REQUEST_CODE_CAMERA_FROM_AQI_ACTIVITY_PERMISSION = 200;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runtime permissions exist on API 23 and above. Below that, this callback only opens the
        // camera when the permission is reported as granted.
        if (requestCode == REQUEST_CODE_CAMERA_FROM_AQI_ACTIVITY_PERMISSION) {
            if (Build.VERSION.SDK_INT < 23) {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
            } else {
                // On denial, shouldShowRequestPermissionRationale decides the dialog. When it is
                // true, the dialog offers to ask again; when it is false, or no permission name
                // came back, the dialog sends the user to the app's system settings page.
                if (grantResults == null || grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions != null && permissions.length > 0) {
                        boolean showPermissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        if (showPermissionRationale) {
                            showPermissionDialog(true);
                        } else {
                            showPermissionDialog(false);
                        }
                    } else {
                        showPermissionDialog(false);
                    }
                } else {
                    openCamera();
                }
            }
        }
        // Forwards every result to the superclass, including request codes this method does not
        // handle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sharing happens only for a successful capture with the camera request code; cancelled
        // captures are ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_CAMERA_FROM_AQI_ACTIVITY_ACTION) {
                if (resultCode == RESULT_OK) {
                    if (cameraFile != null) {
                        // The presenter receives the path of the file the camera wrote through the
                        // intent built in openCamera.
                        presenter.sharePhoto(cameraFile.getPath());
                    }
                }
            }
        }
    }

    /**
     * Tapping a day in the strip scrolls the chart to that day, and scrollToDay sets the highlight
     * at once.
     */
    private AqiDayAdapter.OnDayClickListener dayChangeListener = new AqiDayAdapter.OnDayClickListener() {
        @Override
        public void onDayClick(int pos) {
            scrollToDay(pos);
        }
    };

    // 滚动到对应日期
    private void scrollToDay(int pos) {
        // Needs the chart and the presenter's cached air list; without them nothing changes, not
        // even the highlight.
        if (fiveDaysScrollView == null
                || presenter == null
                || presenter.getAqiInfo() == null || presenter.getAqiInfo().getAirList() == null) {
            return;
        }
        // Resetting the flag stops the highlight from following the intermediate days the smooth
        // scroll passes; the listener sets the flag again once the scroll reaches pos.
        isAutoScrolling = false;
        currentDayIndex = pos;
        // An index beyond the list skips the scroll but still updates currentDayIndex and the
        // strip selection.
        if (pos < presenter.getAqiInfo().getAirList().size()) {
            // One day spans 24 hours at 8dp each. At a density of 2, 8dp is 16px, so a day is
            // 384px and day 2 starts at 768px.
            int widthMuti = 24 * DensityUtil.dip2px(this, 8.0F);
            fiveDaysScrollView.smoothScrollTo(pos * widthMuti, 0);
        }
        if (airDayAdapter != null) {
            airDayAdapter.setSelectedDay(pos);
        }
    }

    private void openCamera() {
        try {
            // The file is stored in the field before the intent starts, because onActivityResult
            // needs its path later.
            cameraFile = FileUtils.createImageFile(this);  // 创建拍照存储的图片文件
            Intent intent = FileUtils.getCameraIntent(this, cameraFile);
            Uri outUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

            startActivityForResult(intent, REQUEST_CODE_CAMERA_FROM_AQI_ACTIVITY_ACTION);
        } catch (Throwable e) {
            // Any failure while creating the file or starting the camera is logged instead of
            // crashing; the stack trace is printed only when debug logging is on.
            LogUtils.e(TAG, "\u627e\u4e0d\u5230\u7cfb\u7edf\u76f8\u673a");
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        }

    }


    private CommonHorizontalScrollView.ScrollViewListener scrollListener = new CommonHorizontalScrollView.ScrollViewListener() {
        @Override
        public void onScrolled(CommonHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
            // Adds the chart's scroll-bar offset to the scroll position, so the day is taken at
            // that marker point rather than at the left edge.
            int centerX = x + fiveDaysScrollView.getScrollBarX();
            // 一天24个小时的宽度为24*8
            int value = centerX / (24 * DensityUtil.dip2px(AqiActivity.this, 8.0F));
            // Acts only when the scroll has crossed into a different day than at the last event.
            if (airDayAdapter != null && selectedIndex != value) {
                // During a scrollToDay animation, intermediate days fail both tests and are
                // skipped; reaching the target sets the flag, and after that manual scrolling
                // moves the highlight freely.
                if (currentDayIndex == value || isAutoScrolling) {
                    isAutoScrolling = true;
                    airDayAdapter.setSelectedDay(value);
                }
            }
            // Updated on every event, whether or not the highlight changed.
            selectedIndex = value;
        }
    };

    private void requestCameraPermission() {
        // The answer comes back in onRequestPermissionsResult with the permission request code.
        ActivityCompat.requestPermissions(AqiActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_FROM_AQI_ACTIVITY_PERMISSION);
    }

    /**
     * With criticalDeny true, shows a short message whose confirm button requests the permission
     * again; with false, shows a titled dialog that opens the app's system settings page.
     */
    public void showPermissionDialog(Boolean criticalDeny) {
        // Showing a dialog on a finishing activity would fail, so the call is dropped.
        if (AqiActivity.this.isFinishing()) {
            return;
        }

        if (criticalDeny) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AqiActivity.this);
            builder.setMessage(R.string.camera_permission_deny);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestCameraPermission();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // The buttons exist only after show(), which is why their text color is set
            // afterwards.
            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AqiActivity.this);
            builder.setTitle(R.string.without_camera_permission_title);
            builder.setMessage(R.string.without_camera_permission_content);
            builder.setPositiveButton(R.string.to_authorization, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //启动APP设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI points the settings screen at this app's own detail page.
                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    startActivity(intent);
                }
            });
            // The cancel button only closes the dialog.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing pairs with onPageEnd in onPause.
        Analytics.onPageStart("Aqi");
        HashMap<String, String> map = new HashMap<>();
        if (presenter.getAqiTransModel() != null) {
            // The city code is included only when the transfer model exists; otherwise the event
            // is sent with an empty map.
            map.put("cid", presenter.getAqiTransModel().getCityCode());
        }
        Analytics.onEvent("aqi", map);
    }

    @Override
    protected void onPause() {
        Analytics.onPageEnd("Aqi");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_ranking_item) {
            presenter.openAqiRanking();
            return;
        }
        // The camera control needs no air data either: the photo is shared with the city's AQI.
        if (v.getId() == R.id.btn_aqi_camera) {
            requestCameraPermission();
            return;
        }
        // The dialog and the tips object are built before the data checks; if there is no current
        // reading, the click does nothing.
        AqiTipsDialog tipsDialog = new AqiTipsDialog();
        AirDetailTips airDetailTips = new AirDetailTips();
        if (presenter.getAqiInfo() == null) {
            return;
        }
        AqiInfo.Air air = presenter.getAqiInfo().getAirNow();
        if (air == null) {
            return;
        }
        // Each pollutant case fills the same fields (tip text, a type key, the value and its level
        // color), then shows the dialog.
        switch (v.getId()) {
            case R.id.rl_o3:
                // 臭氧(O₃)
                airDetailTips.setTip(air.getO3Tip());
                airDetailTips.setType("O3");
                // The dialog shows the value truncated to int, with the quality taken from the
                // same level color used for that row's swatch.
                airDetailTips.setValue(String.valueOf((int) air.getO3()));
                airDetailTips.setQlty(WeatherTextHelper.ozoneLevelColor((int) air.getO3()));
                tipsDialog.setAirDetail(airDetailTips);
                tipsDialog.showDialog(this);
                break;
            case R.id.rl_pm25:
                // 细颗粒物(PM₂.₅)
                airDetailTips.setTip(air.getPm2p5Tip());
                airDetailTips.setType("PM25");
                airDetailTips.setValue(String.valueOf((int) air.getPm25()));
                airDetailTips.setQlty(WeatherTextHelper.pm25LevelColor((int) air.getPm25()));
                tipsDialog.setAirDetail(airDetailTips);
                tipsDialog.showDialog(this);
                break;
            case R.id.rl_pm10:
                // 粗颗粒物(PM₁₀)
                airDetailTips.setTip(air.getPm10Tip());
                airDetailTips.setType("PM10");
                airDetailTips.setValue(String.valueOf((int) air.getPm10()));
                airDetailTips.setQlty(WeatherTextHelper.pm10LevelColor((int) air.getPm10()));
                tipsDialog.setAirDetail(airDetailTips);
                tipsDialog.showDialog(this);
                break;
            case R.id.rl_so2:
                // 二氧化硫(SO₂)
                airDetailTips.setTip(air.getSo2Tip());
                airDetailTips.setType("SO2");
                airDetailTips.setValue(String.valueOf((int) air.getSo2()));
                airDetailTips.setQlty(WeatherTextHelper.so2LevelColor((int) air.getSo2()));
                tipsDialog.setAirDetail(airDetailTips);
                tipsDialog.showDialog(this);
                break;
            case R.id.rl_no2:
                // 二氧化氮(NO₂)
                airDetailTips.setTip(air.getNo2Tip());
                airDetailTips.setType("NO2");
                airDetailTips.setValue(String.valueOf((int) air.getNo2()));
                airDetailTips.setQlty(WeatherTextHelper.no2LevelColor((int) air.getNo2()));
                tipsDialog.setAirDetail(airDetailTips);
                tipsDialog.showDialog(this);
                break;
            case R.id.rl_co:
                // 一氧化碳(CO)
                airDetailTips.setTip(air.getCoTip());
                airDetailTips.setType("CO");
                airDetailTips.setValue(String.valueOf((int) air.getCo()));
                airDetailTips.setQlty(WeatherTextHelper.coLevelColor(air.getCo()));
                tipsDialog.setAirDetail(airDetailTips);
                tipsDialog.showDialog(this);
                break;
        }
    }

    private void refreshStationList(List<AqiInfo.Station> stations) {

    }
}
