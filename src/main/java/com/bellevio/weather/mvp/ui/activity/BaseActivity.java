/*
 * Common base for the app's activities: it sets up AppSdkManager before the framework's onCreate
 * and releases it in onDestroy, fixes the orientation, styles the navigation bar on resume and
 * stores the current date under "app_open_date" on each start. finish is routed so that leaving an
 * activity with no MainActivity in the stack opens MainActivity instead.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.util.AppSdkManager;
import com.bellevio.weather.util.DateUtil;

public class BaseActivity extends AppCompatActivity {

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public void finish() {
        // This activity actually finishes only when MainActivity is already on the stack;
        // otherwise MainActivity.start is called and super.finish is skipped.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.finish();
        } else {
            MainActivity.start(this);
        }
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        return super.getSystemService(name);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppSdkManager.init(getApplication());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

    }


    @Override
    protected void onDestroy() {
        AppSdkManager.release(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PreferenceHelper.put(this, "app_open_date", DateUtil.getCurrentDate());
    }
}
