/*
 * Lock-screen pop-up that summarises one Weather object, passed as the "weather" extra, for the
 * GPS city stored in the database. onCreate adds window flags so the pop-up shows over the
 * keyguard and wakes the screen. It then reads the extra and builds the text in initViews. A
 * delayed runnable closes the pop-up after four seconds. Each exit path logs its own analytics
 * event, and the info area opens MainActivity with the city id.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.Weather;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;

public class WeatherAlertActivity extends AppCompatActivity {

    /**
     * Read from the intent in onCreate before initViews; when null, the icon and text keep what
     * the layout defines.
     */
    private Weather weather;

    private ImageView iconView;
    private TextView infoText;

    private LinearLayout infoLayout;
    private LinearLayout closeLayout;
    private ConstraintLayout rootLayout;

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.weather_icon_image_view);
        infoText = (TextView) findViewById(R.id.weather_info_text_view);
        infoLayout = (LinearLayout) findViewById(R.id.weather_info_layout);
        closeLayout = (LinearLayout) findViewById(R.id.alert_close_layout);
        rootLayout = (ConstraintLayout) findViewById(R.id.constraint_layout);

        // The single City row flagged isGps supplies the district for the text and the cityId
        // passed to MainActivity.
        final City city = DbHelper.getInstance().querySingle(City.class, City_Table.isGps.eq(true));

        if (weather != null) {
            try {
                // If the icon lookup or setImageResource fails, the layout's icon stays.
                int resId = WeatherIconHelper.getWeatherIcon(this, weather.getTodayCondCode());
                iconView.setImageResource(resId);
            } catch (Exception e) {
            }

            // Builds a single sentence. Say district is "A", condition "晴", AQI "50", max 30, min
            // 20, wind "东风" level "3". The result is "A，天气 晴，空气质量 " plus aqiLevelText(50), then
            // "，温度 30~20℃，东风3级。". The max comes before the min.
            String text = city.getDistrict() + "，天气 " + weather.getCondTxt();
            if (StringUtils.isNotEmpty(weather.getTodayAqi())) {
                text += "，空气质量 " +
                        WeatherTextHelper.aqiLevelText(Integer.parseInt(weather.getTodayAqi()));
            }
            text += "，温度 " +
                    weather.getTodayTempMax() + "~" +
                    weather.getTodayTempMin() + "℃";
            if (weather.getWindDir() != null) {
                text += "，" + weather.getWindDir();
                // A wind level of "0" or null leaves out the level, so only the direction is
                // shown.
                if (weather.getWindSC() != null && !weather.getWindSC().equals("0")) {
                    text += weather.getWindSC() + "级";
                }
            }
            text += "。";

            infoText.setText(text);
        }

        // Three touch targets: the background and the close button both dismiss, and the info area
        // opens MainActivity. Each logs a different analytics event.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("weatherAlertOtherDisplay");
                finish();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("weatherAlertCloseBtnDisplay");
                finish();
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("weatherAlertToMain");
                Intent intent = new Intent(WeatherAlertActivity.this, MainActivity.class);
                intent.putExtra("cityId", city.getId());
                startActivity(intent);
                finish();
            }
        });

    }
    /**
     * Back moves the whole task to the background instead of finishing; the four-second timer
     * still finishes the activity later.
     */
    @Override
    public void onBackPressed() {
        try {
            moveTaskToBack(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the pop-up appear over the lock screen, dismiss the keyguard, turn the screen on
        // and keep it on while shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        setContentView(R.layout.activity_notify_alert);

        LogUtil.log("WeatherAlertActivity", "Start");

        weather = (Weather) getIntent().getSerializableExtra("weather");

        initViews();

        Analytics.onEvent("weatherAlertShow");

        //4秒自动关闭
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Analytics.onEvent("weatherAlertDelayDisplay");
            }
        }, 4 * 1000);
    }

}
