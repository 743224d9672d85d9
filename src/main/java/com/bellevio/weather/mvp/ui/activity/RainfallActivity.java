/*
 * Shows a city's current weather, a minute-rainfall curve and a Baidu map that plays radar frames
 * as a ground overlay. The presenter feeds data in through showCityWeather and showRadarFrames,
 * and a map tap asks it for minute rain at the tapped point. Radar playback runs as a chain:
 * showRadarFrames stores the frames and posts message 257, FrameHandler then calls
 * refreshRadarFrames, which draws one frame, and drawRadarOverlay posts 257 again once that frame
 * is on the map. A separate Timer only animates the seek bar. Pressing back may first show a
 * feedback dialog, at most once per stored day.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.RainfallPresenter;
import com.miui.zeus.landingpage.sdk.RainfallPresenterImpl;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.Rainfall;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.http.response.QPFResponse;
import com.bellevio.weather.mvp.ui.view.CityWeatherView;
import com.bellevio.weather.mvp.ui.view.CurveChatView;
import com.bellevio.weather.mvp.ui.view.custom.RainfallFeedbackDialog;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.BitmapUtil;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.MarketUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;
import com.warkiz.widget.IndicatorSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RainfallActivity extends BaseTitleActivity implements CityWeatherView, View.OnClickListener {

    private CurveChatView curveChartView;
    private View rainfallLayout;

    private ImageView weatherIcon;
    private TextView tempText;
    private TextView tvWeatherInfo;
    private TextView tvWeatherAt;
    private TextView tvWeatherMsg;

    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView playButton;
    private ImageView locationButton;
    private LinearLayout feedbackLayout;
    private LinearLayout cloudLayout;
    private ImageView addButton;
    private ImageView delButton;
    private IndicatorSeekBar seekBar;
    /**
     * True while radar playback is on; the play button toggles it and refreshRadarFrames sets it
     * when it starts playback on its own.
     */
    private boolean playing = false;
    /**
     * Replaced rather than reused, because a cancelled java.util.Timer cannot schedule further
     * tasks.
     */
    private Timer timer;
    /**
     * Seek-bar position from 0 to 100, advanced by the timer task on the UI thread.
     */
    private float progress;

    /**
     * Built on the first draw and reused for every radar frame after that.
     */
    private LatLngBounds mapBounds;

    /**
     * The frame now on screen; it is removed before the next frame is drawn, so one frame shows at
     * a time.
     */
    private Overlay radarOverlay;

    private RainfallFeedbackDialog feedbackDialog;

    private RainfallPresenter presenter;

    /**
     * Time of the frame to draw next. It is null before any frames arrive, and refreshRadarFrames
     * resets it to null once it has passed the latest frame.
     */
    private Date currentTime;
    /**
     * Frames in the order the presenter gave them; null entries are allowed and every scan skips
     * them.
     */
    private List<QPFResponse.QPFRefResponse> qpfList = new ArrayList<>();

    /**
     * Created lazily by the first sendFrameMessage call.
     */
    private FrameHandler handler;

    /**
     * Keeps the playRadarMap event to at most one per activity instance.
     */
    private boolean radarReported = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rainfall;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RainfallPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    public void initData2() {
        City city = presenter.getCity();
        if (city != null) {
            updateTitle(city.getCityName(), true);
        }
        initExtras();
        initMap();
        initWeatherViews();
        // The title was set above with the location icon, and showCityWeather may replace it. Any
        // exception thrown from showCityWeather is swallowed so that setup still finishes.
        try {
            showCityWeather(presenter.getCity(), presenter.getWeatherInfo());

        } catch (Exception e) {

        }
    }

    private void initExtras() {
    }

    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // baiduMap.clear() removes every overlay, including the radar frame and the earlier
            // marker, so only the new marker stays. The descriptor is recycled once the marker has
            // been added.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_blue);
            MarkerOptions mo = new MarkerOptions().position(latLng).icon(icon);
            baiduMap.clear();
            baiduMap.addOverlay(mo);
            icon.recycle();
            presenter.loadMinuteRain(null, latLng.latitude, latLng.longitude);
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {
            // A POI without a position is ignored; otherwise it is handled like a plain map tap.
            if (mapPoi.getPosition() != null) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_blue);
                MarkerOptions mo = new MarkerOptions().position(mapPoi.getPosition()).icon(icon);
                baiduMap.clear();
                baiduMap.addOverlay(mo);
                icon.recycle();
                presenter.loadMinuteRain(null, mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
            }
        }
    };

    private void initMap() {
        mapView = (MapView) findViewById(R.id.mv_map);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        playButton = (ImageView) findViewById(R.id.iv_play);
        locationButton = (ImageView) findViewById(R.id.iv_location);
        LinearLayout rainFall = (LinearLayout) findViewById(R.id.ll_rain_fall);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        cloudLayout = (LinearLayout) findViewById(R.id.ll_cloud);
        addButton = (ImageView) findViewById(R.id.iv_add);
        delButton = (ImageView) findViewById(R.id.iv_del);
        LinearLayout seekBarLayout = (LinearLayout) findViewById(R.id.map_seek_bar);
        seekBar = (IndicatorSeekBar) findViewById(R.id.isb_seek_bar);
        ImageView mapTitle = (ImageView) findViewById(R.id.map_title);
        // When a city is known, the camera goes to a fixed center at zoom 6.5, not to the city's
        // own coordinates.
        if (!(presenter.getCity() == null)) {
            LatLng latLng = new LatLng(31.23, 121.47);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(6.5f);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        playButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        cloudLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        baiduMap.setOnMapClickListener(mapClickListener);
    }

    private void initWeatherViews() {
        weatherIcon = (ImageView) findViewById(R.id.iv_weather_icon);
        tempText = (TextView) findViewById(R.id.tv_weather_temp);
        tvWeatherInfo = (TextView) findViewById(R.id.tv_weather_info);
        tvWeatherAt = (TextView) findViewById(R.id.tv_weather_at);
        tvWeatherMsg = (TextView) findViewById(R.id.tv_weather_msg);
        curveChartView = (CurveChatView) findViewById(R.id.ccv_rainfall);
        rainfallLayout = findViewById(R.id.ll_rainfall);
    }


    /**
     * Stretches a frame image over a fixed lat/lng rectangle as a ground overlay. The work is
     * posted to mapView so it runs on the UI thread, with the bitmap sized from the view's width
     * and height. After the overlay is added it schedules the next refresh in 250 ms, and that
     * call is what keeps playback going. If drawable or mapView is null, nothing is drawn and no
     * refresh is scheduled.
     */
    private void drawRadarOverlay(Drawable drawable) {
        // Fixed area covered by the radar image
        if (mapBounds == null) {
            LatLng southwest = new LatLng(10.2627, 74.2351);
            LatLng northeast = new LatLng(53.3108, 135.4605);
            mapBounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
        }
        if (mapView == null || drawable == null) {
            return;
        }
        mapView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable, mapView.getWidth(), mapView.getHeight());
                    bitmap = BitmapUtil.adjustBitmap(bitmap);
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    GroundOverlayOptions options = new GroundOverlayOptions().positionFromBounds(mapBounds).image(descriptor);
                    radarOverlay = baiduMap.addOverlay(options);
                    descriptor.recycle();
                    sendFrameMessage(257, 250);
                } catch (
                        Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

    }

    private void reportRadarEvent() {
        if (radarReported == false) {
            radarReported = true;
            Analytics.onEvent("playRadarMap");
        }
    }

    /**
     * Removes the previous radar frame, scans the frames and draws at most one, chosen against currentTime. It then
     * decides whether playback starts on its own.
     */
    private void refreshRadarFrames() {
        if (radarOverlay != null) {
            radarOverlay.remove();
            radarOverlay = null;
        }
        // First pass: count the frames that carry an image and find the earliest (min) and latest
        // (max) times over the non-null entries, with the first non-null entry seeding both.
        int len = qpfList.size();
        int count = 0;

        Date max = null;
        Date min = null;
        int seen = 0;

        for (int i = 0; i < len; i++) {
            QPFResponse.QPFRefResponse qpfRefResponse = qpfList.get(i);
            if (qpfRefResponse == null) {
                continue;
            }

            if (seen == 0) {
                max = qpfRefResponse.getTime();
                min = qpfRefResponse.getTime();
            }
            seen++;

            if (qpfRefResponse.getDrawable() != null) {
                count++;
            }

            // For min and max to track the earliest and latest times, a compare result of 2 has to
            // mean the first date is after the second; 0 means they match.
            if (DateUtil.compare(min, qpfRefResponse.getTime()) == 2) {
                min = qpfRefResponse.getTime();
            }

            if (DateUtil.compare(qpfRefResponse.getTime(), max) == 2) {
                max = qpfRefResponse.getTime();
            }

        }
        // When max compares as 1 against currentTime, currentTime is cleared.
        if (DateUtil.compare(max, currentTime) == 1) {
            currentTime = null;
        }

        // Nothing is drawn until at least three frames have images. Only the first frame matching
        // currentTime is drawn, and currentTime moves on to the next frame's time, back to the
        // first after the last, so the chained refreshes play the frames in turn.
        if (count >= 3) {
            for (int i = 0; i < len; i++) {
                QPFResponse.QPFRefResponse qpfRefResponse = qpfList.get(i);
                if (qpfRefResponse == null) {
                    continue;
                }
                if (qpfRefResponse.getDrawable() == null) {
                    continue;
                }
                if (DateUtil.compare(currentTime, qpfRefResponse.getTime()) == 0) {
                    drawRadarOverlay(qpfRefResponse.getDrawable());
                    // With 5 frames, drawing index 4 moves currentTime to index 0's time, so
                    // playback loops. A null next entry falls back to the earliest time.
                    QPFResponse.QPFRefResponse next = qpfList.get((i + 1) % len);
                    currentTime = next != null ? next.getTime() : min;
                    reportRadarEvent();
                    break;
                }
            }
        }
        // Auto-start rules. When every frame carries an image, playback starts whenever min
        // compares as 1 against currentTime. When some images are still missing, it starts only if
        // it is not already playing and min, currentTime and max all match. Neither branch posts a
        // frame message, because the chain from drawRadarOverlay drives the frames.
        if (DateUtil.compare(min, currentTime) == 1) {
            if (count == qpfList.size()) {
                playing = true;
                progress = 0;
                startPlayTimer();
            }
        } else if (!playing) {
            if (count < qpfList.size()) {
                if (DateUtil.compare(min, currentTime) == 0 && DateUtil.compare(currentTime, max) == 0) {
                    playing = true;
                    playButton.setImageResource(R.drawable.ic_map_play);
                    progress = 0;
                    startPlayTimer();
                }
            }
        }
    }

    /**
     * Moves the seek bar from 0 to 100 in steps of 0.5 every 22 ms, posting each step to the UI
     * thread. A sweep takes 200 steps, about 4.4 s. The step that reaches 100.5 cancels the timer
     * and sets the bar back to 0, so one call gives one sweep. An earlier timer is cancelled
     * first, so its task stops advancing progress.
     */
    private void startPlayTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = progress + 0.5f;
                        if (progress > 100) {
                            timer.cancel();
                            progress = 0;
                        }
                        seekBar.setProgress(progress);
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 22);
    }

    /**
     * mapView is set to null after being destroyed, so a later drawRadarOverlay call returns
     * early. The pending frame message and the seek-bar timer are stopped as well.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        removeFrameMessage(257);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }


    /**
     * Sends RainfallEvent on every resume, adding cid only when a city is known. It then applies
     * white status and navigation bars with automatic dark mode.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        HashMap<String, String> map = new HashMap<>();
        if (!(presenter.getCity() == null)) {
            map.put("cid", presenter.getCity().getCode());
        }
        Analytics.onEvent("RainfallEvent", map);
        super.onResume();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * step is not used; only the coordinates are logged, under the FWFW tag.
     */
    private void logLocation(int step, Double lat, Double lon) {
        LogUtils.i("FWFW", lat, lon);
    }

    /**
     * A GPS city shows the location icon at the right of the title; any other city hides it.
     */
    private void updateTitle(String cityName, boolean isGps) {
        setTitleStyle(CommonTitleView.STYLE_DARK);
        setTitle(cityName);
        if (isGps) {
            setRightIconRes(R.drawable.ic_location_title);
        } else {
            setRightIconVisible(View.GONE);
        }
    }

    /**
     * Does nothing after the activity is destroyed or when weatherInfo is null. The title changes
     * only when both city and the GPS city are known: a matching code uses the GPS city's name
     * with the location icon, and any other city uses its own name without the icon. The minute
     * summary shows only when the minute data reports water; otherwise the text is cleared.
     */
    @Override
    public void showCityWeather(City city, WeatherInfo weatherInfo) {

        if (isDestroyed()) {
            return;
        }
        if (weatherInfo != null) {
            updateRainfallChart();
            if ((city == null || UserCity.getGpsCity() == null)) {

            } else {
                if (city.getCode().equals(UserCity.getGpsCity().getCode())) {
                    updateTitle(UserCity.getGpsCity().getCityName(), true);
                } else {
                    updateTitle(city.getCityName(), false);
                }
            }
            WeatherInfo.Weather weather = weatherInfo.getWeather();
            int resId = WeatherIconHelper.getIconRes(this, weather.getCondCode());
            Glide.with(this).load(resId).into(weatherIcon);
            tempText.setText("" + weather.getTemp() + "°");
            tvWeatherInfo.setText(weather.getCondTxt() + " " + weather.getWindDir() + getResources().getString(R.string.windy_level, weather.getWindSC()));
            // createTime is read as epoch milliseconds, shown as HH:mm and followed by a fixed
            // suffix.
            String at = TimeUtils.millis2String(weatherInfo.getCreateTime(), "HH:mm");
            tvWeatherAt.setText(at + "发布");
            if (weatherInfo.getMinute() == null || !weatherInfo.getMinute().isHasWater()) {
                tvWeatherMsg.setText(null);
            } else {
                tvWeatherMsg.setText(weatherInfo.getMinute().getSummary());
            }
        }
    }

    /**
     * The dialog is shown only if it hasn't been shown in this activity and the stored date is
     * empty or not today; the check on isNotEmpty changes nothing. Once the dialog is shown, the
     * stored date is today and feedbackDialog stays set. From then on, the next back press here,
     * or any back press later that day, cancels the presenter's requests and leaves.
     */
    @Override
    public void onBackPressed() {
        String rainfallDialogShowTimeStr = PreferenceHelper.getString(WeatherApplication.getAppContext(), "rainfall_feedback_dialog_show", null);
        if (feedbackDialog == null && (StringUtils.isEmpty(rainfallDialogShowTimeStr)
                || (StringUtils.isNotEmpty(rainfallDialogShowTimeStr) && !rainfallDialogShowTimeStr.equals(DateUtil.getToday())))) {
            showFeedbackDialog();
        } else {
            // presenter.cancelRequests() runs before the activity finishes.
            presenter.cancelRequests();
            super.onBackPressed();
        }

    }

    /**
     * The dialog and its listener are built once, and each action dismisses the dialog first.
     * Today's date is stored just before the dialog is shown, and onBackPressed checks that date.
     */
    private void showFeedbackDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = new RainfallFeedbackDialog();
            feedbackDialog.setFeedbackListener(new RainfallFeedbackDialog.FeedbackListener() {
                @Override
                public void onFeedback() {
                    feedbackDialog.dismissAllowingStateLoss();
                    City city = UserCity.getSelectCity();
                    // Without a selected city the feedback screen is not opened, though the dialog
                    // has already been dismissed.
                    if (city == null) {
                        return;
                    }
                    Intent intent = new Intent(RainfallActivity.this, WeatherFeedbackActivity.class);
                    intent.putExtra("cityId", city.getId());
                    intent.putExtra("from", "rainfall_feedback");
                    startActivity(intent);
                }

                @Override
                public void onMarket() {
                    feedbackDialog.dismissAllowingStateLoss();
                    String pkg = MarketUtil.getAppMarketPackage(RainfallActivity.this);
                    // A toast reports the case when no app market could be launched.
                    if (!MarketUtil.launchAppMarket(RainfallActivity.this, pkg)) {
                        Toast.makeText(RainfallActivity.this, getResources().getString(R.string.open_market_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void close() {
                    feedbackDialog.dismissAllowingStateLoss();

                }
            });

        }
        if (feedbackDialog.isShowing() == false) {
            PreferenceHelper.putString(WeatherApplication.getAppContext(), "rainfall_feedback_dialog_show", DateUtil.getToday());
            feedbackDialog.showDialog(RainfallActivity.this);
        }

    }

    /**
     * Hides the chart block when there is no minute data or it reports no water. Otherwise it
     * plots every second sample, with x running 0, 1, 2 and so on, and sets the chart width to the
     * point count: 120 samples give 60 points and maxX 60. An empty sample list leaves the chart
     * as it was.
     */
    private void updateRainfallChart() {
        WeatherInfo weatherInfo = presenter.getWeatherInfo();
        if (curveChartView == null || presenter == null || weatherInfo == null) {
            return;
        }
        if (weatherInfo.getMinute() == null || !weatherInfo.getMinute().isHasWater()) {
            rainfallLayout.setVisibility(View.GONE);
            return;
        } else {
            rainfallLayout.setVisibility(View.VISIBLE);
        }
        List<Rainfall> rainfalls = weatherInfo.getMinute().getRainfallList();
        List<Point> points = new ArrayList<>();
        if (rainfalls.size() > 0) {
            String eff = "";
            for (int i = 0; i < rainfalls.size(); i++) {
                eff += rainfalls.get(i).getPcpn() + ";";
            }
            String rain = "";
            int max = 0;
            // Every second sample, mapped onto a 0..29 chart scale
            for (int i = 0; i < rainfalls.size(); i += 2) {
                Rainfall rainfall = rainfalls.get(i);
                int pcpn = 0;
                // Bands: below 0.01 gives 0; 0.01 to under 0.1 gives 1..9 (0.05 gives 5); 0.1 to
                // under 1 gives 11..19 (0.35 gives 13); 1 to under 9 gives 21..28 (4.7 gives 24);
                // 9 and above gives 29.
                if (rainfall.getPcpn() < 0.01) {
                } else if (rainfall.getPcpn() >= 0.01 && rainfall.getPcpn() < 0.1) {
                    pcpn = (int) (rainfall.getPcpn() * 100);
                } else if (rainfall.getPcpn() >= 0.1 && rainfall.getPcpn() < 1) {
                    pcpn = 10 + (int) (rainfall.getPcpn() * 10);
                } else if (rainfall.getPcpn() >= 1 && rainfall.getPcpn() < 9) {
                    pcpn = 20 + (int) rainfall.getPcpn();
                } else {
                    pcpn = 29;
                }

                rain += pcpn + ";";
                if (max <= pcpn) {
                    max = pcpn;
                }
                Point point = new Point(i / 2, pcpn);
                points.add(point);
                LogUtils.i("FWFW", pcpn, rainfall.getPcpn());
            }

            LogUtils.i("FWFW", max);
            curveChartView.setMaxX(points.size());
            curveChartView.setPoints(points);
            HashMap<String, String> map = new HashMap<>();
            // This event is sent with the sample count on every chart update that has samples,
            // whatever the count.
            map.put("size", "" + rainfalls.size());
            Analytics.onEvent("RainfallSizeError", map);
        }

    }

    /**
     * The play toggle shows ic_map_play while playing and ic_map_pause while stopped. Starting
     * restarts the seek-bar sweep and schedules a frame refresh in 250 ms; stopping cancels both.
     * The location button only logs the city's coordinates and resets the title; it does not move
     * the map.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                playing = !playing;
                if (playing) {
                    playButton.setImageResource(R.drawable.ic_map_play);
                    startPlayTimer();
                    sendFrameMessage(257, 250);
                } else {
                    playButton.setImageResource(R.drawable.ic_map_pause);
                    if (timer != null) {
                        timer.cancel();
                    }
                    removeFrameMessage(257);
                }
                break;
            case R.id.iv_location:
                if (!(presenter.getCity() == null) && !(presenter.getCity().getLat() == null) && !(presenter.getCity().getLon() == null)) {
                    logLocation(101, presenter.getCity().getLat(), presenter.getCity().getLon());
                    updateTitle(presenter.getCity().getCityName(), true);
                }
                break;
            case R.id.ll_feedback:
                presenter.openWeatherFeedback();
                break;
        }
    }

    /**
     * Holds the activity through a weak reference, so a queued message does not keep it reachable.
     * Messages are dropped once the activity is gone or finishing, and 257 is the only message
     * handled.
     */
    private static class FrameHandler extends Handler {

        WeakReference<android.app.Activity> activityRef;

        public FrameHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            if (msg.what == 257) {
                ((RainfallActivity) activity).refreshRadarFrames();
            }
        }
    }

    /**
     * Radar frames from the presenter, in time order; the next frame refresh draws them.
     */
    public void showRadarFrames(List<QPFResponse.QPFRefResponse> frames) {
        // The list is replaced, not merged. sendFrameMessage pushes any refresh that is already
        // pending back to 250 ms from now.
        qpfList.clear();
        qpfList.addAll(frames);
        // The map starts on the first frame; each drawn frame moves currentTime on to the next.
        if (currentTime == null && !frames.isEmpty() && frames.get(0) != null) {
            currentTime = frames.get(0).getTime();
        }
        sendFrameMessage(257, 250);
    }

    /**
     * Does nothing before the first sendFrameMessage call has created the handler.
     */
    public void removeFrameMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Removing first keeps at most one pending message for each what, so repeated calls postpone
     * refreshes rather than stacking them.
     */
    public void sendFrameMessage(int what, long delayMillis) {
        if (handler == null) {
            handler = new FrameHandler(this);
        }
        handler.removeMessages(what);
        FrameHandler frameHandler = handler;
        frameHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

}
