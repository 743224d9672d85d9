/*
 * Posts and removes the app's two kinds of status-bar notification. One is a per-alarm notice that
 * opens AlarmClockAwakenActivity. The other is a single persistent weather notification, drawn by
 * NotificationView, that opens MainActivity. Both are posted through the system
 * NotificationManager on channel "1", which is created at low importance on Android 8.0 and later
 * before each post. The persistent notification always uses id 100, which cancelNotification
 * recognises in order to log its hide event; alarm notices use ids offset by 2000 so they stay
 * apart from it.
 */
package com.bellevio.weather.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.mvp.ui.activity.AlarmClockAwakenActivity;
import com.bellevio.weather.mvp.ui.activity.MainActivity;
import com.bellevio.weather.mvp.ui.view.custom.NotificationView;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.Analytics;

public class NotificationHelper {

    /**
     * Does nothing for a null context and cancels by id without checking that the id was posted.
     * Only id 100, the persistent weather notification, also logs an analytics event.
     */
    public static void cancelNotification(Context context, int notifyId) {
        if (context == null) {
            return;
        }

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(notifyId);

        if (notifyId == 100) {
            Analytics.onEvent("HidePermanentNotify");
        }
    }

    /**
     * condCode and temp are put into the intent only when alarmClockType is 1. For other types the
     * intent carries just the id and the type.
     */
    public static void showAlarmClockNotification(Context context, int alarmClockId, int alarmClockType, String condCode, int temp) {
        if (context == null) {
            return;
        }
        LogUtil.log("WeatherNotificationManager", "create alarm clock notify");
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same channel id and name as showPermanentNotification, so both kinds of notice
        // live in one low-importance channel.
        final String id = "1";

        final String name = "先知天气";
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setWhen(System.currentTimeMillis());
        // setShowWhen exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true);
        }

        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(context.getResources().getString(R.string.clock_notify_content));
        Intent mainActivityIntent = new Intent(context, AlarmClockAwakenActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainActivityIntent.putExtra("alarmClockId", alarmClockId);
        mainActivityIntent.putExtra("alarmClockType", alarmClockType);
        if (alarmClockType == 1) {
            mainActivityIntent.putExtra("condCode", condCode);
            mainActivityIntent.putExtra("temp", temp);
        }
        // Using alarmClockId as the request code gives each alarm its own PendingIntent.
        // FLAG_UPDATE_CURRENT then replaces the extras of an earlier intent for the same alarm
        // rather than keeping stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmClockId,
                mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // From Android 8.0 a notification without a channel is not posted, so the channel is
        // created and set before build(). Creating a channel again with the same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

            notifyManager.createNotificationChannel(mChannel);
            builder.setChannelId(id);
        }

        // Offsetting by 2000 keeps alarm ids away from 100; for example, alarm 5 posts as id 2005.
        // Posting the same alarm again replaces its earlier notice.
        notifyManager.notify(alarmClockId + 2000, builder.build());
    }

    /**
     * Returns without posting when context, weatherInfo or its weather part is null.
     */
    public static void showPermanentNotification(Context context, final WeatherInfo weatherInfo) {
        if (context == null) {
            return;
        }
        if (weatherInfo == null) {
            return;
        }

        if (weatherInfo.getWeather() == null) {
            return;
        }
        // Disabled notifications are only reported to analytics; the notification is still built
        // and posted.
        boolean isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!isNotificationEnabled) {
            Analytics.onEvent("sktq_notification_not_enabled");
        }
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String id = "1";

        final String name = "先知天气";
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_MAX);
        int resId = R.layout.notification_view;
        // When Build.MANUFACTURER matches this string, ignoring case, an alternative layout is
        // used; every other device gets notification_view.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            resId = R.layout.notification_view_huawei;
        }
        NotificationView customNotifyView = new NotificationView(context, resId);
        customNotifyView.bindWeatherInfo(weatherInfo);

        // setCustomContentView and setCustomBigContentView exist only from Android 7.0. Older
        // versions get the same view through setContent here and through bigContentView after
        // build().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(customNotifyView);
            builder.setCustomBigContentView(customNotifyView);
        } else {
            builder.setContent(customNotifyView);
        }

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainActivityIntent.setAction("fromPermanentNotify");
        // Request code 100 with FLAG_UPDATE_CURRENT makes every refresh reuse one PendingIntent.
        // The fixed action lets MainActivity tell this entry point apart from a normal launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
                mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

            notifyManager.createNotificationChannel(mChannel);
            builder.setChannelId(id);
        }

        Notification notification = builder.build();
        // Assigned after build() because older versions have no builder method for the expanded
        // view. The same view object serves both the collapsed and the expanded state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notification.bigContentView = customNotifyView;
        }
        // Fixed id 100 means each call replaces the previous weather notification instead of
        // adding another; cancelNotification(context, 100) removes it.
        notifyManager.notify(100, notification);
        Analytics.onEvent("ShowPermanentNotify");
    }
}
