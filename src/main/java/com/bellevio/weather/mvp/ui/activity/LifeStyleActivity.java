/*
 * Shows the detail of one life-style index for one city, chosen by a city id and an index type in
 * the launching intent. onCreate looks up the city in the database, its weather in WeatherCache
 * and the matching index entry, and closes the page unless all three are found; only then does
 * bindViews fill the icon, title, temperature or face icon, weather summary, advice text and
 * background colour. The share button logs an event and shares a city summary to WeChat, and
 * onResume logs a visit event and styles the system bars.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * life style
 */
public class LifeStyleActivity extends BaseKpAdActivity {

    /**
     * Filled by loadLifeStyle and checked in onCreate; bindViews and the share handler run only
     * after all three are non-null.
     */
    private City city;
    private WeatherInfo.Weather weather;
    private WeatherInfo.LifeStyle lifeStyle;
    private ImageView typeImageView;
    private Toolbar toolbar;
    private TextView titleTextView;
    private ImageView shareImageView;
    private TextView detailTitleTextView;
    private TextView tempTextView;
    private ImageView faceImageView;
    private TextView cityTextView;
    private TextView weatherInfoTextView;
    private TextView detailContentTextView;
    private TextView baikeTextView;
    private LinearLayout detailLayout;

    /**
     * Reachable only through the listener set in bindViews, so lifeStyle is non-null here.
     */
    private void onShareClick(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("type", lifeStyle.getType());
        Analytics.onEvent("lifeStyleDetailClickShare", params);

        IWXAPI api = WxShareHelper.getWxApi(this);
        // minimum WeChat SDK version that supports sharing
        if (api.getWXAppSupportAPI() >= 553779201) {
            WxShareHelper.shareToWx(this, api, WeatherTextHelper.citySummaryText(city), "", "LifeStyleActivity");
        } else {
            Toast.makeText(this, R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds up to three lines: temperature range, condition and wind; e.g. min 12 and max 20 give
     * 温度范围：12~20℃. The wind line appears only with a wind direction, and the scale with 级 only
     * when a scale is also present.
     */
    private String buildWeatherText() {
        StringBuilder result = new StringBuilder();
        result.append("温度范围：").append(weather.getTodayTempMin()).append("~").append(weather.getTodayTempMax()).append("℃\n");
        result.append("天气状况：").append(weather.getCondTxt()).append("\n");
        if (StringUtils.isNotEmpty(weather.getWindDir())) {
            result.append("风向风力：").append(weather.getWindDir());
            if (StringUtils.isNotEmpty(weather.getWindSC())) {
                result.append(" ").append(weather.getWindSC()).append(" 级");
            }
            result.append("\n");
        }
        return result.toString();
    }

    private void loadLifeStyle() {
        Intent intent = getIntent();
        // A missing cityId yields 0, which is queried like any other id; if no row matches, city
        // stays null and the load ends early.
        long cityId = intent.getLongExtra("cityId", 0);
        city = DbHelper.getInstance().querySingle(City.class, City_Table.id.is(cityId));
        if (city == null) {
            return;
        }
        String lifeStyleType = intent.getStringExtra("lifeStyleType");
        // Weather is taken only from WeatherCache by city id and nothing is fetched here, so a
        // cache miss leaves weather null and onCreate closes the page.
        WeatherInfo weatherData = WeatherCache.get(city.getId());

        if (weatherData == null || lifeStyleType == null) {
            return;
        }

        // weather is set before the list check, so it can be non-null while lifeStyle stays null;
        // onCreate checks all three.
        weather = weatherData.getWeather();
        if (weatherData.getLifeStyleList() == null) {
            return;
        }
        // The first entry whose type equals the requested type wins; with no match lifeStyle stays
        // null.
        for (WeatherInfo.LifeStyle item : weatherData.getLifeStyleList()) {
            if (lifeStyleType.equals(item.getType())) {
                this.lifeStyle = item;
                break;
            }
        }
    }

    private void bindViews() {
        typeImageView = findViewById(R.id.type_image_view);
        toolbar = findViewById(R.id.toolbar);
        titleTextView = findViewById(R.id.title_text_view);
        shareImageView = findViewById(R.id.share_image_view);
        detailTitleTextView = findViewById(R.id.detail_title_text_view);
        tempTextView = findViewById(R.id.temp_text_view);
        faceImageView = findViewById(R.id.face_image_view);
        cityTextView = findViewById(R.id.city_text_view);
        weatherInfoTextView = findViewById(R.id.weather_info_text_view);
        detailContentTextView = findViewById(R.id.detail_content_text_view);
        baikeTextView = findViewById(R.id.baike_text_view);
        detailLayout = findViewById(R.id.detail_layout);

        // The icon is looked up by name, ic_ls_detail_ plus the type; getIdentifier returns 0 when
        // no such drawable exists.
        int typeIconResId = getResources().getIdentifier("ic_ls_detail_" + lifeStyle.getType(), "drawable", AppUtils.getAppPackageName());
        typeImageView.setImageResource(typeIconResId);

        toolbar.setNavigationOnClickListener(this::onBackClick);

        LinearLayout layout = findViewById(R.id.layout);
        shareImageView.setOnClickListener(this::onShareClick);
        shareImageView.setVisibility(View.VISIBLE);

        titleTextView.setText(lifeStyle.getName());
        detailTitleTextView.setText(lifeStyle.getBrf());

        // Only the drsg type shows the current temperature as text; every other type hides it and
        // shows a face icon instead.
        if ("drsg".equals(lifeStyle.getType())) {
            tempTextView.setVisibility(View.VISIBLE);
            faceImageView.setVisibility(View.GONE);
            tempTextView.setText(weather.getTemp() + "℃");
        } else {
            tempTextView.setVisibility(View.GONE);
            faceImageView.setVisibility(View.VISIBLE);
            // The level from WeatherTextHelper, given the type joined with the brief text, is
            // appended to ic_ls_detail_face to form the drawable name.
            int faceIconResId = getResources().getIdentifier("ic_ls_detail_face" + WeatherTextHelper.lifeIndexLevel(lifeStyle.getType() + lifeStyle.getBrf()), "drawable", AppUtils.getAppPackageName());
            faceImageView.setImageResource(faceIconResId);
        }

        cityTextView.setText(city.getCityName());
        weatherInfoTextView.setText(buildWeatherText());
        detailContentTextView.setText(lifeStyle.getTxt());
        baikeTextView.setText(WeatherTextHelper.lifeIndexDescription(lifeStyle.getType()));
        // The colour is chosen from the same type-plus-brief key as the face icon, so the two stay
        // in step.
        detailLayout.setBackgroundColor(getResources().getColor(WeatherTextHelper.lifeIndexColorRes(lifeStyle.getType() + lifeStyle.getBrf())));
    }

    /**
     * 点击 退出
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_style);
        loadLifeStyle();
        // Any missing piece closes the page before bindViews, which uses all three without null
        // checks.
        if (city == null || weather == null || lifeStyle == null) {
            finish();
            return;
        }
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        // Checked here because onResume cannot tell whether onCreate found the data.
        if (lifeStyle != null) {
            params.put("type", lifeStyle.getType());
        }
        Analytics.onEvent("lifeStyleActivity", params);

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .init();
    }
}
