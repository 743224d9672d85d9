/*
 * Shows the launch screen. On first start it asks for privacy consent, then sends the user on to
 * the main screen or to adding a first city. onStart calls checkPrivacyAgreement once. That call
 * either shows PrivacyGuideDialog or, when the stored preference says consent was already given,
 * goes straight to navigateToNext. Confirming the dialog stores the flag, posts PrivacyAgreedEvent
 * on RxBus and calls initSdks on the application before navigating. Separately, onCreate locks the
 * orientation and starts a background theme download that nothing waits for. Back never closes
 * this screen; it only moves the task to the background.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.miui.zeus.landingpage.sdk.PrivacyAgreedEvent;
import com.hwangjr.rxbus.RxBus;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.view.custom.PrivacyGuideDialog;
import com.bellevio.weather.spinegdx.ThemeManager;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.LogUtil;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Lives only on this instance and is not written to the saved-state bundle, so a recreated
     * activity starts with false and runs the consent check again.
     */
    private boolean privacyChecked;

    private void navigateToNext() {
        // Waits 600 ms on an IO thread, then chooses the next screen: MainActivity when
        // UserCity.hasCity() is true, otherwise the first-city add flow. finish follows in both
        // cases, so the splash does not stay on the back stack.
        ThreadUtils.executeByIoWithDelay(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                if (UserCity.hasCity()) {
                    MainActivity.start(SplashActivity.this);
                } else {
                    AddCityActivity.startWithFirstAdd(SplashActivity.this, true);
                }
                // Goes through the overridden finish below, so the splash closes without an exit
                // animation.
                finish();
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        }, 600, TimeUnit.MILLISECONDS);
    }

    private void checkPrivacyAgreement() {
        // The key defaults to false, so a fresh install always sees the dialog. In this code only
        // the confirm handler below writes true.
        boolean agreedPrivacyGuide = PreferenceHelper.getBoolean(WeatherApplication.getAppContext(), "agreed_privacy_guide", false);
        if (!agreedPrivacyGuide) {
            PrivacyGuideDialog dialog = new PrivacyGuideDialog();
            // Back on the dialog keeps it open and, like back on the splash, moves the task to the
            // background: the splash is left without confirming only that way.
            dialog.setBackHandled(true, new PrivacyGuideDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.i(SplashActivity.class.getSimpleName(), "== onKeyBack == ");
                    onBackPressed();
                }
            });
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps run in this order: store consent, record the event, tell RxBus
                    // subscribers, and let the application initialise its SDKs. Dismissing the
                    // dialog and navigating come last, so the next screen starts only after
                    // consent is handled.
                    PreferenceHelper.putBoolean(WeatherApplication.getAppContext(), "agreed_privacy_guide", true);
                    Analytics.onEvent("sktq_ini_mid_ua_agree");
                    RxBus.get().post(new PrivacyAgreedEvent());
                    ((WeatherApplication) getApplication()).initSdks();
                    dialog.dismiss();
                    navigateToNext();
                }
            });
            dialog.show(this);
        } else {
            // Consent was already stored, so the 600 ms navigation starts without any dialog.
            navigateToNext();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish removes the transition animation for leaving the splash.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // 禁用返回按钮，防止中断启动流程
        try {
            // 将应用移至后台
            moveTaskToBack(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        //禁止横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The default theme download runs on an IO thread alongside the consent check. Its result
        // is not awaited, and its callbacks do nothing.
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                ThemeManager themeManager = ThemeManager.forTheme(ThemeConfig.getDefaultTheme());
                themeManager.downloadThemeIfNeeded();
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
        // Sets a white navigation bar for this screen; init applies the settings.
        com.gyf.immersionbar.ImmersionBar statusBar = com.gyf.immersionbar.ImmersionBar.with(this);
        statusBar.navigationBarColor(R.color.white);
        statusBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first start only. After back moves the task away and the user returns, the
        // pending dialog or navigation is not repeated.
        if (!privacyChecked) {
            privacyChecked = true;
            checkPrivacyAgreement();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
