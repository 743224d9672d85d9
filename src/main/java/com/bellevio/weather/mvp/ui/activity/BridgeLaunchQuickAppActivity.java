/*
 * Opens a quick app or any browsable handler from a deep link, then closes. init reads the path
 * query parameter as the target URI, starts a BROWSABLE intent with no component or selector so
 * the system resolves it from the URI alone, and reports the path to Analytics.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.LogUtil;

import java.util.HashMap;

/**
 * 跳转快应用的Activity
 */
public class BridgeLaunchQuickAppActivity extends BaseActivity {
    public static final String TAG = BridgeLaunchQuickAppActivity.class.getSimpleName();


    private void init(){
        try {
            Intent intentForRouter = getIntent();
            String url = intentForRouter.getData().getQueryParameter("path");
            Intent openQuickIntent = new Intent();
            openQuickIntent.setData(Uri.parse(url));
            openQuickIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            openQuickIntent.setComponent(null);
            openQuickIntent.setSelector(null);
            startActivity(openQuickIntent);
            //上报统计事件
            HashMap streParams = new HashMap();
            streParams.put("path", url);
            Analytics.onEvent("sktq_push_launch_quickapp", streParams);
        } catch (Exception e) {
            returnToMain();
        }

        // Runs whether the launch succeeded or not.
        finish();
        LogUtil.info(TAG, "real open");
    }

    private void returnToMain() {
        finish();
        MainActivity.start(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate");
        init();
    }

}
