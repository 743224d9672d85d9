/*
 * Schedules and cancels a single AlarmManager delivery to a given service with a given action,
 * timed from the elapsed time since boot. Start and stop build the same component, action, request
 * code and flags, so stop cancels what start registered. Each start registers one firing, not a
 * repeating alarm. A SecurityException or UndeclaredThrowableException during start is reported to
 * Analytics instead of being thrown.
 */
package com.bellevio.weather.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.LogUtil;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;

public class PollingServiceManager {

    /**
     * 启动轮循服务
     *
     * @param context         上下文
     * @param seconds         秒数
     * @param serviceClass    服务类
     * @param pollingAction   轮循周期性执行的 action
     */
    public static void startPollingService(Context context, int seconds, Class<?> serviceClass, String pollingAction) {

        LogUtil.log("PollingServiceManager", "startPollingService ");

        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, serviceClass);
            intent.setAction(pollingAction);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same service and
            // action replaces the pending alarm instead of adding one. FLAG_IMMUTABLE: from Android 12
            // a PendingIntent must state its mutability.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Uses the boot clock, so changing the wall-clock time or time zone does not move the
            // trigger. For example, seconds = 300 fires 300,000 ms from now.
            long triggerAtTime = SystemClock.elapsedRealtime() + seconds * 1000;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // ELAPSED_REALTIME is not a wakeup type, so if the device is asleep the service
                // starts when it next wakes. M and later use the idle-allowed variant so the alarm
                // can fire during Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pendingIntent);
                }
            }

        } catch (SecurityException se) {
            // Only these two exception types are caught, and only the type name is sent. Any other
            // exception from the alarm service reaches the caller.
            HashMap<String, String> params = new HashMap<>();
            params.put("e", "SecurityException");
            Analytics.onEvent("startPollingServiceException", params);

        } catch (UndeclaredThrowableException ute) {
            HashMap<String, String> params = new HashMap<>();
            params.put("e", "UndeclaredThrowableException");
            Analytics.onEvent("startPollingServiceException", params);
        }

    }

    /**
     * 停止轮循服务
     *
     * @param context         上下文
     * @param serviceClass    服务类
     * @param pollingAction   轮循周期性执行的 action
     */
    public static void stopPollingService(Context context, Class<?> serviceClass, String pollingAction) {

        LogUtil.log("PollingServiceManager", "stopPollingService ");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, serviceClass);
        intent.setAction(pollingAction);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // If no matching alarm is pending, nothing is cancelled.
        alarmManager.cancel(pendingIntent);
    }

}
