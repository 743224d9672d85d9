/*
 * Drives the full-screen alarm ringing screen. onCreate makes the window show over the lock screen
 * and wake it, sets the layout, then creates and starts an AlarmAwakenPresenter held as an
 * AlarmPlayer. The presenter calls back through the AlarmClockAwakenView methods to move the
 * progress marker and stop playback. The play icon toggles playback through the same presenter.
 * The playing flag and the icon must change together so the next tap takes the right branch, and
 * resume and pause report page analytics under a name chosen by the presenter's type.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.miui.zeus.landingpage.sdk.AlarmAwakenPresenter;
import com.miui.zeus.landingpage.sdk.AlarmPlayer;
import com.bellevio.weather.mvp.ui.view.AlarmClockAwakenView;
import com.bellevio.weather.mvp.ui.view.custom.AlarmAwakenDialog;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.Analytics;

public class AlarmClockAwakenActivity extends BaseKpAdActivity implements AlarmClockAwakenView {

    private AlarmPlayer presenter;

    private ImageView backImage;
    private Button backButton;
    private ImageView playImage;
    private View percentView;

    /**
     * Starts true, so the first tap on the play icon takes the stop branch and shows the play
     * icon.
     */
    private boolean playing = true;

    private AlarmAwakenDialog dialog;

    private void onBackImageClick(View v) {
        finish();
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * Switches between stop and play on the presenter and sets the icon to the action the next tap
     * will take.
     */
    private void togglePlay(View v) {
        if (playing) {
            playing = false;
            presenter.stop();
            playImage.setImageResource(R.drawable.ic_play);
        } else {
            playing = true;
            presenter.play();
            playImage.setImageResource(R.drawable.ic_pause);
        }
    }

    @Override
    public void setProgressOffset(final int offset) {
        // Runs on the UI thread so callers on any thread can move the marker, since views may only
        // be changed there.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is destroyed, a late callback returns here and never touches
                // the views.
                if (isDestroyed()) {
                    return;
                }
                // The offset is scaled by 1.8 before the dp conversion, so an offset of 50 gives a
                // 90 dp left margin and 100 gives 180 dp.
                int margin = DensityUtil.dp2px(AlarmClockAwakenActivity.this, offset * 1.8f);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) percentView.getLayoutParams();
                layoutParams.setMargins(margin, 0, 0, 0);
                percentView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onStopAlarm() {
        // Pauses rather than stops playback, then clears the flag and shows the play icon so a
        // later tap resumes through play.
        if (dialog != null) {
            dialog.dismiss();
        }
        playing = false;
        presenter.pause();
        playImage.setImageResource(R.drawable.ic_play);
    }



    /**
     * Disables the keyguard and takes a wake lock that turns the screen on. The lock is released
     * right after the analytics event, so it only triggers the wakeup, and the window flags keep
     * the screen on afterwards. Any failure, such as a missing system service, is swallowed so the
     * alarm screen still opens.
     */
    public static void wakeUpScreen(Context context) {
        try {
            KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
            //解锁
            kl.disableKeyguard();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            //获取wakeLock，点亮屏幕
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            wl.acquire();
            Analytics.onEvent("AlarmClockAwakenScreen");
            wl.release();
        } catch (Exception e) {
            //ignore
        }

    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let the window appear over the lock screen and dismiss it, turn the screen
        // on, and keep it on while this screen is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        // The extra keyguard and wake-lock step runs only while the device is in the locked,
        // restricted-input state.
        if (km.inKeyguardRestrictedInputMode()) {
            wakeUpScreen(this);
        }

        setContentView(R.layout.activity_clock_alarm_awaken);

        // The presenter is created and started only after setContentView, so the layout already
        // exists for anything the start sequence does with the views.
        presenter = new AlarmAwakenPresenter(this, this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // This must choose the same name as onResume so each pageStart gets its matching pageEnd.
        // Type 1 reports as OfTheClockAwaken and any other value as AlarmClockAwaken.
        if (presenter.getType() == 1) {
            Analytics.pageEnd("OfTheClockAwaken");
        } else {
            Analytics.pageEnd("AlarmClockAwaken");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter.getType() == 1) {
            Analytics.pageStart("OfTheClockAwaken");
            Analytics.onEvent("OfTheClockAwaken");
        } else {
            Analytics.pageStart("AlarmClockAwaken");
            Analytics.onEvent("AlarmClockAwaken");
        }
    }

    @Override
    public void initViews() {
        // togglePlay, onStopAlarm and setProgressOffset use these fields, so this lookup must have
        // run before any of them is called.
        backImage = (ImageView) findViewById(R.id.iv_back);
        backButton = (Button) findViewById(R.id.btn_back);
        playImage = (ImageView) findViewById(R.id.iv_play);
        percentView = findViewById(R.id.v_percent);

        backImage.setOnClickListener(v -> onBackImageClick(v));
        backButton.setOnClickListener(v -> onBackButtonClick(v));
        playImage.setOnClickListener(v -> togglePlay(v));
    }
}
