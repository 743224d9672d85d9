package com.bellevio.weather.broadcast;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellevio.weather.db.model.AlarmClockItem;
import com.bellevio.weather.db.model.AlarmClockItem_Table;
import com.bellevio.weather.db.model.SettingItem;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.manager.AlarmClockManager;
import com.bellevio.weather.service.VoicePlayService;
import com.bellevio.weather.util.StringUtils;

/**
 * Receives the alarms that AlarmClockManager schedules: an alarm clock (ALARM_CLOCK, extra
 * alarmClockId) or the time signal (OF_THE_CLOCK). It hands each to VoicePlayService, which shows
 * the ringing screen and speaks. The exact alarms fire once, so a weekday alarm is set again for
 * the next week and the time signal for the next interval.
 */
public class AlarmClockReceiver extends BroadcastReceiver {

    public static final String ACTION_ALARM_CLOCK = "com.bellevio.action.ALARM_CLOCK";
    public static final String ACTION_OF_THE_CLOCK = "com.bellevio.action.OF_THE_CLOCK";

    private static final long WEEK = 7 * AlarmManager.INTERVAL_DAY;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_ALARM_CLOCK.equals(action)) {
            int alarmClockId = intent.getIntExtra("alarmClockId", -1);
            if (alarmClockId == -1) {
                return;
            }
            scheduleNextWeek(context, alarmClockId);
            startVoice(context, 0, alarmClockId);
        } else if (ACTION_OF_THE_CLOCK.equals(action)) {
            // The switch may have been turned off after the alarm was set.
            SettingItem clockSetting = SettingItem.getByKey("m_clock");
            if (clockSetting == null || !"1".equals(clockSetting.getValue())) {
                return;
            }
            SettingItem intervalSetting = SettingItem.getByKey("m_clock_interval");
            int interval = StringUtils.parseInt(intervalSetting == null ? null : intervalSetting.getValue(), 1);
            if (interval < 1) {
                interval = 1;
            }
            AlarmClockManager.setOfTheClock(context, 1,
                    System.currentTimeMillis() + interval * AlarmManager.INTERVAL_HOUR, interval);
            startVoice(context, 1, intent.getIntExtra("alarmClockId", 10000));
        }
    }

    /**
     * A weekday child of an open parent rings again a week later. One-time alarms are switched off
     * by the service.
     */
    private void scheduleNextWeek(Context context, int alarmClockId) {
        AlarmClockItem item = DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(alarmClockId));
        if (item == null || item.isParentItem() || !item.isOpen()) {
            return;
        }
        AlarmClockItem parent = DbHelper.getInstance().query(AlarmClockItem.class,
                AlarmClockItem_Table.id.eq(item.getParentId()));
        if (parent == null || !parent.isOpen()) {
            return;
        }
        long next = item.getTimestamp();
        long now = System.currentTimeMillis();
        do {
            next += WEEK;
        } while (next <= now);
        item.setTimestamp(next);
        DbHelper.getInstance().save(item);
        AlarmClockManager.setAlarmClock(context, 1, next, alarmClockId);
    }

    private void startVoice(Context context, int alarmClockType, int alarmClockId) {
        Intent service = new Intent(context, VoicePlayService.class);
        service.putExtra("alarmClockType", alarmClockType);
        service.putExtra("alarmClockId", alarmClockId);
        service.putExtra("alarmClockFrom", 0);
        try {
            context.startService(service);
        } catch (Exception e) {
            // A start refused in the background drops this ring; the next one is already set.
        }
    }
}
