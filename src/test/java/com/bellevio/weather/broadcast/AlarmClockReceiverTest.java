/*
 * Drives AlarmClockReceiver with the broadcasts that AlarmClockManager schedules through
 * AlarmManager, read back from ShadowAlarmManager. Each test caches weather through
 * AlarmClockAwakenActivityTest.cacheGpsWeather and then schedules or switches on an alarm. It
 * fires the next scheduled alarm with fireNext and passes the resulting service intent to
 * AlarmClockAwakenActivityTest.speak, which returns the spoken text. The tests cover a one-time
 * alarm, an alarm for a selected city with its own cached forecast, and the recurring time signal
 * set to two hours on the settings page.
 */
package com.bellevio.weather.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bellevio.weather.db.model.AlarmClockItem;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.db.model.AlarmClockItem_Table;
import com.bellevio.weather.db.model.SettingItem;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.manager.AlarmClockManager;
import com.bellevio.weather.mvp.ui.activity.AlarmClockAwakenActivityTest;
import com.bellevio.weather.mvp.ui.activity.AlarmClockListActivity;
import com.google.gson.GsonBuilder;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.SettingAlarmClockIntervalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.xz.tianqi.R;

/** A fired alarm clock rings and speaks today's forecast; the time signal speaks and sets the next one. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Fires the next scheduled alarm's broadcast at the receiver and returns the service start it asks for. */
    private Intent fireNext(long expectedAt) {
        // getNextScheduledAlarm removes the alarm from the shadow's list. A later peek therefore
        // sees only the alarms the receiver scheduled itself.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The 60-second tolerance absorbs the time spent between scheduling and checking. For
        // example, an alarm expected at now plus 60000 ms passes anywhere within one further
        // minute either way.
        assertEquals(expectedAt, alarm.triggerAtTime, 60_000);
        // The receiver is called directly with the intent saved in the alarm's PendingIntent, not
        // through the broadcast queue. It therefore runs before fireNext reads the started
        // service.
        new AlarmClockReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void firedAlarmRingsAndSpeaksTodaysForecast() throws Exception {
        AlarmClockAwakenActivityTest.cacheGpsWeather();
        AlarmClockItem alarm = new AlarmClockItem();
        alarm.setParentItem(true);
        alarm.setOpen(true);
        alarm.setTimestamp(System.currentTimeMillis() + 60_000);
        DbHelper.getInstance().save(alarm);
        AlarmClockManager.setAlarmClock(app, 0, alarm.getTimestamp(), alarm.getId());

        Intent start = fireNext(alarm.getTimestamp());
        assertEquals(alarm.getId(), start.getIntExtra("alarmClockId", -1));
        String spoken = AlarmClockAwakenActivityTest.speak(start, null);
        assertTrue(spoken, spoken.contains("先知天气为您播报，海淀，今天白天到夜间，多云转小雨，温度12度到24度，南风2级"));
        // a one-time alarm is switched off once it rang; its notification goes when the speech ends
        assertFalse(DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(alarm.getId())).isOpen());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void firedAlarmSpeaksTheSelectedCitysOwnForecast() throws Exception {
        AlarmClockAwakenActivityTest.cacheGpsWeather();
        City shanghai = new City();
        // Id 8 links this city to the forecast stored under key 8L in WeatherCache below.
        shanghai.setId(8);
        shanghai.setCity("上海");
        UserCity.setSelectCity(shanghai);
        // The forecast's date is today's midnight, formatted to match the Gson date pattern, so
        // the entry counts as today's forecast.
        String today = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date());
        WeatherCache.weatherInfoMap.put(8L, new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(
                "{forecastWeatherList:[{date:'" + today + "',condTxtDay:'晴',condTxtNight:'晴',minTemp:20,maxTemp:30,"
                        + "windDir:'东风',windSC:'1'}]}", WeatherInfo.class));
        AlarmClockItem alarm = new AlarmClockItem();
        alarm.setParentItem(true);
        alarm.setOpen(true);
        alarm.setTimestamp(System.currentTimeMillis() + 60_000);
        DbHelper.getInstance().save(alarm);
        AlarmClockManager.setAlarmClock(app, 0, alarm.getTimestamp(), alarm.getId());
        try {
            String spoken = AlarmClockAwakenActivityTest.speak(fireNext(alarm.getTimestamp()), null);
            assertTrue(spoken, spoken.contains("上海，今天白天到夜间，晴，温度20度到30度，东风1级"));
        } finally {
            // Clearing the selected city in finally keeps the static selection from leaking into
            // later tests, even when the assertion fails.
            UserCity.setSelectCity(null);
        }
    }

    @Test
    public void hourlySignalSpeaksAndSchedulesTheNext() throws Exception {
        AlarmClockAwakenActivityTest.cacheGpsWeather();
        // the interval page, as SettingItemsActivity hosts it: every 2 hours
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, SettingAlarmClockIntervalFragment.newInstance()).commitNow();
        ListView intervals = host.findViewById(R.id.lv_interval);
        // Row 1 of the interval list is the two-hour choice, as the assertion that
        // m_clock_interval is "2" confirms.
        intervals.performItemClick(intervals.getChildAt(1), 1, 1);
        assertEquals("2", SettingItem.getByKey("m_clock_interval").getValue());

        AlarmClockListActivity list = Robolectric.buildActivity(AlarmClockListActivity.class).setup().get();
        // Tapping the time switch turns the signal on. m_clock then reads "1", and the next alarm
        // is expected two hours ahead.
        list.findViewById(R.id.iv_time_switch).performClick();
        assertEquals("1", SettingItem.getByKey("m_clock").getValue());
        Intent start = fireNext(System.currentTimeMillis() + 2 * AlarmManager.INTERVAL_HOUR);
        assertEquals(1, start.getIntExtra("alarmClockType", 0));
        // Firing the signal must leave a new alarm about two hours on, which shows that the signal
        // repeats.
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertEquals(System.currentTimeMillis() + 2 * AlarmManager.INTERVAL_HOUR,
                alarms.peekNextScheduledAlarm().triggerAtTime, 60_000);
        String spoken = AlarmClockAwakenActivityTest.speak(start, null);
        assertTrue(spoken, spoken.contains("海淀，现在天气，"));
    }
}
