/*
 * Records a wifiLaunch analytics event each time the service starts, plus a wifiLaunchPush event
 * when the process named with the ":push" suffix is not found running.
 */
package com.bellevio.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.Analytics;

public class WifiLaunchService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Analytics.onEvent("wifiLaunch");
        if (!AppInfoHelper.getInstance().isProcessRunning(this, "com.bellevio.weather:push")) {
            LogUtil.d("WifiLaunchService", "start push progress ");
            Analytics.onEvent("wifiLaunchPush");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported; the service is only started.
        return null;
    }
}
