/*
 * Keeps a started service running so it can listen for the system's minute tick. It forwards a
 * tick to the widget broadcast receiver only when the calendar day has changed. Static helpers
 * start and stop the service. The receiver is registered in onCreate and unregistered in
 * onDestroy, and lastDate carries the previous tick's time from one call to the next.
 */
package com.bellevio.weather.appwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.LogUtil;

import java.util.Date;

public class AppWidgetService extends Service {

    public static Intent startAppWidgetService(Context context) {
        LogUtil.debug("AppWidgetService", "start AppWidgetService");
        Intent intent = null;
        // Any failure, such as the platform refusing a background service start, is logged rather
        // than thrown. The intent is still returned if startService itself failed, and null is
        // returned only if building the intent failed.
        try {
            intent = new Intent(context, AppWidgetService.class);
            context.startService(intent);
        } catch (Throwable t) {
            LogUtil.error("AppWidgetService", t.getMessage(), t);
        }
        return intent;
    }

    public static void stopAppWidgetService(Context context) {
        try {
            Intent intent = new Intent(context, AppWidgetService.class);
            context.stopService(intent);
        } catch (Throwable t) {
            LogUtil.error("AppWidgetService", t.getMessage(), t);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // the tick listener back.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("AppWidgetService", " ===== AppWidgetService onCreate =====");

        // 监听系统每一分钟的广播
        IntentFilter mFilter = new IntentFilter();
        // ACTION_TIME_TICK cannot be received by a receiver declared in the manifest, so it has to
        // be registered here at runtime.
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("AppWidgetService", " ===== AppWidgetService onDestroy =====");
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    private Date lastDate = new Date();

    /**
     * 分钟广播接受类以更新时间
     */
    private AppWidgetBroadcastReceiver timeTickReceiver = new AppWidgetBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Date now = new Date();
            String nowStr = DateUtil.format(now, "yyyy-MM-dd");
            String lastDateStr = DateUtil.format(lastDate, "yyyy-MM-dd");
            // Zero-padded year-month-day strings sort the same way as the dates they represent, so
            // this holds only on the first tick of a later day. lastDate is updated either way. If
            // the clock is moved backwards, the comparison is negative and no update is sent.
            if (nowStr.compareTo(lastDateStr) > 0) {
                //日期变化才触发更新
                super.onReceive(context, intent);
            }
            lastDate = now;
        }
    };
}
