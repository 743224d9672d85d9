/*
 * Shows one city's weather alarms from WeatherAlarmPresenterImpl as a list, with a background
 * picked by the first alarm's level, a toolbar title and WeChat share actions. initViews builds
 * the adapter on presenter.getAlarms() and draws the header once. Afterwards the RxBus subscriber
 * weatherFinished refreshes the list when a successful weather load for the same city arrives. The
 * activity stays registered on RxBus from onCreate until onDestroy. The title comes from the
 * presenter's City or, failing that, from looking up the presenter's city code in the city_china
 * string array.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.miui.zeus.landingpage.sdk.WeatherAlarmPresenterImpl;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.WeatherWarningAdapter;
import com.miui.zeus.landingpage.sdk.WeatherFinishedEvent;
import com.miui.zeus.landingpage.sdk.WeatherAlarmPresenter;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.ui.view.AlarmView;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmActivity extends BaseKpAdActivity implements AlarmView {
    private Toolbar toolbar;
    private ImageView positionImageView;
    private ImageView shareImageView;
    private TextView titleView;
    private TextView backView;
    private Button shareFriendButton;
    private Button shareGroupButton;
    private LinearLayout noAlarmLayout;
    private RecyclerView alarmRecyclerView;
    private WeatherWarningAdapter alarmAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout containerLayout;

    private FrameLayout backgroundLayout;

    private WeatherAlarmPresenter presenter;

    /**
     * The City goes into the intent as the city extra. Any exception while starting the activity
     * is swallowed, so the caller never sees a failed start.
     */
    public static void start(Context context, City city) {
        try {
            Intent intent = new Intent(context, AlarmActivity.class);
            intent.putExtra("city", city);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // Paired with RxBus.get().unregister(this) in onDestroy. weatherFinished below is annotated to run on
        // the main thread.
        RxBus.get().register(this);
        // Created after RxBus registration, so weatherFinished can arrive once the presenter
        // exists. That handler returns early if the presenter has no city.
        presenter = new WeatherAlarmPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics event carries cid only when the presenter has a City. A screen opened by
        // city code alone logs no cid.
        HashMap<String, String> args = new HashMap<>();
        if (presenter.getCity() != null) {
            args.put("cid", presenter.getCity().getCode());
        }
        Analytics.onEvent("alarm", args);
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.alarm_detail_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) toolbar.findViewById(R.id.title_text_view);
        shareImageView = toolbar.findViewById(R.id.share_image_view);
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("ClickAlarmShare");
                shareAlarm();
            }
        });

        noAlarmLayout = findViewById(R.id.ll_no_alarm);
        backView = findViewById(R.id.tv_back);

        FrameLayout feedAdLayout = findViewById(R.id.fl_feed_ad);
        shareFriendButton = findViewById(R.id.btn_share_friend);
        shareGroupButton = findViewById(R.id.btn_share_group);
        backgroundLayout = findViewById(R.id.fl_bg);
        shareFriendButton.setOnClickListener(this::onShareFriendClick);
        shareGroupButton.setOnClickListener(this::onShareGroupClick);
        backView.setOnClickListener(this::onBackClick);

        alarmRecyclerView = findViewById(R.id.alarm_recycler_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        alarmAdapter = new WeatherWarningAdapter(this, containerLayout, presenter);
        // The adapter holds the presenter's list object. showAlarms later only calls
        // notifyDataSetChanged, so new alarms reach the rows only through that list.
        alarmAdapter.setAlarms(presenter.getAlarms());
        alarmRecyclerView.setLayoutManager(layoutManager);
        alarmRecyclerView.setAdapter(alarmAdapter);
        alarmRecyclerView.setFocusable(false);

        // 设置背景
        if (CollectionUtils.isNotEmpty(presenter.getAlarms())) {
            WeatherInfo.Alarm firstAlarm = presenter.getAlarms().get(0);
            int bgResId = getResources().getIdentifier("bg_alarm_detail_" +
                            WeatherTextHelper.toEnglishColor(firstAlarm.getLevel()),
                    "drawable", AppUtils.getAppPackageName());
            backgroundLayout.setBackgroundResource(bgResId);
        }

        updateHeader(presenter.getAlarms());
        // The share icon is shown even with no alarms, and shareAlarm then reports share_fail.
        shareImageView.setVisibility(View.VISIBLE);
    }

    public void showAlarms(List<WeatherInfo.Alarm> alarms) {
        // The back text shows only when the new list is empty, where it gives the empty view a way
        // out.
        if (CollectionUtils.isEmpty(alarms)) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
        alarmAdapter.notifyDataSetChanged();
        updateHeader(alarms);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Sets the toolbar title and GPS marker from the city, then toggles between the alarm list and
     * the no-alarm view based on the given list.
     */
    private void updateHeader(List<WeatherInfo.Alarm> alarms) {
        // 更新标题
        City city = presenter.getCity();
        if (city != null) {
            titleView.setText(city.getCityName());
            positionImageView = toolbar.findViewById(R.id.position_image_view);
            positionImageView.setVisibility(city.isGps() ? View.VISIBLE : View.GONE);
        } else {
            // Used when there is no City object, for example when the screen is opened by code.
            // The title stays unchanged if the code is empty or not found.
            String targetCityCode = presenter.getCityCode();
            if (StringUtils.isNotEmpty(targetCityCode)) {
                String[] citiesChina = getResources().getStringArray(R.array.city_china);
                // 逐条查找匹配的cityCode
                for (int i = 0; i < citiesChina.length; i++) {
                    // Each entry must split on ";" into at least eight fields, with the city code
                    // first. For example, "code;f1;f2;f3;f4;f5;f6;f7" builds a City from all eight
                    // parts.
                    String[] cityInfos = citiesChina[i].split(";");
                    // 匹配到对应cityCode的信息
                    if (targetCityCode.equals(cityInfos[0])) {
                        City targetCity = new City(cityInfos[0], cityInfos[1], cityInfos[2], cityInfos[3],
                                cityInfos[4], cityInfos[5], cityInfos[6], cityInfos[7]);
                        titleView.setText(targetCity.getCityName());
                        positionImageView = toolbar.findViewById(R.id.position_image_view);
                        positionImageView.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 根据是否有预警切换列表与空视图
        if (CollectionUtils.isNotEmpty(alarms)) {
            noAlarmLayout.setVisibility(View.GONE);
            alarmRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noAlarmLayout.setVisibility(View.VISIBLE);
            alarmRecyclerView.setVisibility(View.GONE);
        }
    }

    private void shareAlarm() {
        IWXAPI api = WxShareHelper.createApi(this);
        // Sharing goes to the WeChat timeline, so the API level WeChat reports must reach a fixed
        // minimum. Otherwise the user is told the app is not installed.
        boolean timelineSupported = api.getWXAppSupportAPI() >= 0x21020001;
        if (!timelineSupported) {
            Toast.makeText(this, R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        List<WeatherInfo.Alarm> alarms = presenter.getAlarms();
        if (alarms == null || alarms.size() == 0) {
            Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first alarm is shared. Its type and level fill the description, and its type
        // picks the icon.
        WeatherInfo.Alarm alarm = alarms.get(0);
        String description = presenter.getCity().getCityName() +
                "气象台于" + DateUtil.format(new Date(), "MM月dd日") + "，发布" + alarm.getType() + alarm.getLevel() + "预警，查看更多 >";
        String iconName = "alarm_" + WeatherTextHelper.warningIconName(alarm.getType());
        // getIdentifier returns 0 when no drawable has this name, which ends the share with
        // share_fail.
        int iconResId = getResources().getIdentifier(iconName, "drawable", AppUtils.getAppPackageName());
        if (iconResId <= 0) {
            Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap thumb = null;
        try {
            thumb = BitmapFactory.decodeResource(getResources(), iconResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeResource can return null or throw. Either way no thumbnail means no share.
        if (thumb == null) {
            Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The analytics map is an anonymous HashMap subclass filled in its initializer, tagging
        // the share with this page, the city code and the target page alarm.
        WxShareHelper.share(this, api, "",
                description, "", thumb, true, new HashMap<String, String>() {
                    {
                        put("sharePage", "AlarmActivity");
                        put("cid", presenter.getCity().getCode());
                        put("targetPage", "alarm");
                    }
                });
    }

    /**
     * The friend and group buttons and the toolbar icon all call shareAlarm with the same
     * arguments.
     */
    private void onShareFriendClick(View view) {
        shareAlarm();
    }

    private void onShareGroupClick(View view) {
        shareAlarm();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void weatherFinished(WeatherFinishedEvent event) {
        // Events can still arrive between teardown and unregister in onDestroy, so a destroyed
        // activity ignores them.
        if (isDestroyed()) {
            return;
        }
        // Ignores events while there is no City and loads for other cities, by comparing the
        // event's city id with the presenter's.
        if (presenter.getCity() == null || event.getCityId() != presenter.getCity().getId()) {
            return;
        }
        // The alarm list is read from WeatherCache, not from the event. No cached entry means
        // nothing to show.
        WeatherInfo weatherInfo = WeatherCache.get(event.getCityId());
        if (weatherInfo == null) {
            return;
        }
        boolean success = event.isSuccess();
        // A failed load leaves the current list as it is. On success the presenter reloads its
        // alarms before the view is refreshed.
        if (success) {
            presenter.reloadAlarms();
            showAlarms(weatherInfo.getAlarmList());
        }
    }
}
