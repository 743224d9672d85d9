/*
 * Schedules and cancels two kinds of AlarmManager broadcasts aimed at AlarmClockReceiver: numbered
 * alarm clocks, and a single on-the-hour time announcement that uses request code 10000.
 * computeNextAlarmTime turns a stored time and repeat day into the next trigger time, which a
 * caller then passes to setAlarmClock. Each cancel method rebuilds the same action, receiver class
 * and request code as its set method, because that is what AlarmManager.cancel matches on. Extras
 * are not part of that match.
 */
package com.bellevio.weather.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bellevio.weather.broadcast.AlarmClockReceiver;
import com.bellevio.weather.util.DateUtil;

import java.util.Date;

public class AlarmClockManager {

    /**
     * 根据闹钟的循环模式，计算出闹钟下一次响的时间
     *
     * @param repeat 循环模式，0为单次，1-7为星期几
     * @param alarmTime 闹钟设置时间
     * @return 闹钟下一次响的时间
     */
    public static long computeNextAlarmTime(int repeat, long alarmTime) {
        if (repeat == 0) {
            if (alarmTime > System.currentTimeMillis()) {
                return alarmTime;
            } else {
                return alarmTime + 24 * 3600 * 1000;
            }
        } else {
            // The repeat day and DateUtil's day number are compared directly, so both must use the
            // same numbering.
            int currentDay = DateUtil.getDayOfWeek(new Date());
            if (repeat == currentDay) {
                if (alarmTime > System.currentTimeMillis()) {
                    return alarmTime;
                } else {
                    // Today is the repeat day but the time has passed, so the next ring is the
                    // same time one week later: 604,800,000 ms, which still fits in an int.
                    return alarmTime + 7 * 24 * 3600 * 1000;
                }
            } else if (repeat > currentDay) {
                // Later this week: add the gap in days. For example, repeat 5 with today 3 adds 2
                // × 86,400,000 ms. alarmTime must carry today's date for the offset to land on the
                // right day.
                return alarmTime + (repeat - currentDay) * 24 * 3600 * 1000;
            } else if (repeat < currentDay) {
                // Earlier weekday: wrap into next week. For example, repeat 2 with today 5 adds (2
                // − 5 + 7) = 4 days.
                return alarmTime + (repeat - currentDay + 7) * 24 * 3600 * 1000;
            }
        }
        return 0;
    }

    /**
     * 取消已经设置的闹钟
     *
     * @param context 上下文
     * @param alarmClockId 闹钟id
     */
    public static void cancelAlarmClock(Context context, int alarmClockId) {
        Intent intent = new Intent("com.bellevio.action.ALARM_CLOCK");
        // From Android 8, implicit broadcasts no longer reach manifest-declared receivers, so the
        // intent names the receiver class explicitly. The set path does the same, so the two
        // intents still match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context, AlarmClockReceiver.class);
        }
        // The request code is the alarm id, so each alarm clock gets its own PendingIntent and
        // cancelling one leaves the others in place.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmClockId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 取消已经设置的整点报时
     *
     * @param context 上下文
     */
    public static void cancelOfTheClock(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.bellevio.action.OF_THE_CLOCK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context, AlarmClockReceiver.class);
        }
        // Fixed request code 10000 for the announcement. Its action differs from ALARM_CLOCK, so
        // it stays distinct from an alarm clock whose id is also 10000.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10000, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 设置闹钟
     *
     * @param context 上下文
     * @param repeat 循环模式
     * @param triggerAtMillis 闹钟下一次响的时间
     * @param alarmClockId 闹钟id
     */
    public static void setAlarmClock(Context context, int repeat, long triggerAtMillis, int alarmClockId) {
        if (context == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.bellevio.action.ALARM_CLOCK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context, AlarmClockReceiver.class);
        }
        // The id travels as an extra for the receiver. Extras do not affect PendingIntent
        // matching, so cancelAlarmClock finds this alarm without setting it.
        intent.putExtra("alarmClockId", alarmClockId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmClockId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Only repeat == 1 on releases before KitKat gets a repeating weekly alarm. Every other
        // case registers one exact firing, and M and later use setExactAndAllowWhileIdle so Doze
        // does not hold it back.
        if (repeat == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                }
            }
        }
    }

    /**
     * 设置整点报时
     *
     * @param context 上下文
     * @param repeat 循环模式
     * @param triggerAtMillis 闹钟下一次响的时间
     * @param interval 报时时间间隔（小时）
     */
    public static void setOfTheClock(Context context, int repeat, long triggerAtMillis, int interval) {
        if (context == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.bellevio.action.OF_THE_CLOCK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context, AlarmClockReceiver.class);
        }
        intent.putExtra("alarmClockId", 10000);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (repeat == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                } else {
                    // Before KitKat only, this repeats every interval hours. For example, interval
                    // 2 gives 2 × 3,600,000 = 7,200,000 ms.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, interval * AlarmManager.INTERVAL_HOUR, pendingIntent);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                }
            }
        }
    }

}
