/*
 * Lock-screen pop-up with a five-second countdown shown on its detail button. Tapping the button,
 * or letting the countdown end, logs the same event, finishes the pop-up and opens
 * WeatherActivity. The close icon only finishes. onDestroy cancels the timer, so a closed pop-up
 * cannot open WeatherActivity later.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.xz.tianqi.R;

import com.bellevio.weather.util.Analytics;

public class WeatherDesktopActivity extends AppCompatActivity {

    private ImageView closeIcon;
    private Button detailButton;
    private View container;

    private CountDownTimer countDownTimer;
    /**
     * Shown in the button label on each tick and then decremented, so the first tick reads 5, the
     * next 4, and so on.
     */
    private int secondsLeft = 5;

    /**
     * finish only schedules the close, so this activity is still a usable context for
     * WeatherActivity.start on the next line.
     */
    private void onDetailClick(View v) {
        Analytics.onEvent("sktq_tc_1_btn_cli");
        finish();
        WeatherActivity.start(this);
    }

    private void onCloseClick(View v) {
        Analytics.onEvent("sktq_tc_1_close");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        setContentView(R.layout.activity_weather_desktop);
        container = findViewById(R.id.container);
        closeIcon = findViewById(R.id.iv_close);
        detailButton = findViewById(R.id.btn);

        closeIcon.setOnClickListener(view -> onCloseClick(view));
        detailButton.setOnClickListener(view -> onDetailClick(view));

        // 5000 ms in total with 1000 ms ticks. The isDestroyed checks drop callbacks that arrive
        // after teardown.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onFinish() {
                if (isDestroyed()) return;
                Analytics.onEvent("sktq_tc_1_btn_cli");
                finish();
                WeatherActivity.start(WeatherDesktopActivity.this);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isDestroyed()) return;
                detailButton.setText("查看详情（" + secondsLeft + "）");
                secondsLeft--;
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish, so closing by hand never leads to
        // WeatherActivity opening.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onEvent("sktq_tc_1_show");
    }
}
