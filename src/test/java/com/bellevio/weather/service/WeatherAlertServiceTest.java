/*
 * Runs WeatherAlertService the way its polling alarm would. setUp starts a local backend, stores a
 * GPS city, fills WeatherCache for it with a synchronous fetch and schedules the polling service.
 * fireAlarm takes the scheduled alarm's intent, runs the service, waits for it to schedule the
 * next alarm, and returns any activity it started. The tests expect an alert for the first firing
 * only, and none at all while the keyguard reports restricted input.
 */
package com.bellevio.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.manager.PollingServiceManager;
import com.bellevio.weather.mvp.ui.activity.WeatherAlertActivity;
import com.bellevio.weather.util.ApiClient;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.BackendServer;
import cn.xz.tianqi.R;

/** The polling alarm runs WeatherAlertService, which shows the GPS city's weather alert once a day, never while locked. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertServiceTest {

    /**
     * This action must match the one the polling manager schedules, which fireAlarm checks on each
     * firing.
     */
    private static final String ACTION = "com.bellevio.weather.service.WeatherAlertService";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("weather.api.baseUrl", BackendServer.start(0).getBaseUrl());
        City gps = new City("101010100", "北京", "北京", "北京", "北京", "", "", "");
        gps.setGps(true);
        DbHelper.getInstance().saveCity(gps);
        UserCity.updateCities();
        // The cache is filled here, so the service finds the city's weather already present.
        WeatherCache.weatherInfoMap.put(gps.getId(),
                ApiClient.getInstance().getApiService().getWeatherInfo("101010100").execute().body().getResult());
        // 600 is passed to the polling manager as its interval.
        PollingServiceManager.startPollingService(app, 600, WeatherAlertService.class, ACTION);
    }

    /** Fires the scheduled polling alarm as AlarmManager would and returns the activity the service started, if any. */
    private Intent fireAlarm() throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm it returns, so the peek below sees only an alarm
        // scheduled after this point.
        Intent service = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ACTION, service.getAction());
        Robolectric.buildService(WeatherAlertService.class, service).create().startCommand(0, 1);
        // At most 300 waits of 10 ms, about three seconds, for the service to schedule again.
        for (int i = 0; i < 300 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(10); // onHandleIntent runs on the service's worker thread and reschedules at its end
        }
        // Every firing must end by scheduling the next alarm, whether or not an alert was shown.
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The result is null when the service started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void alertShowsTodaysWeatherOnceADay() throws Exception {
        Intent alert = fireAlarm();
        assertEquals(WeatherAlertActivity.class.getName(), alert.getComponent().getClassName());
        WeatherAlertActivity activity = Robolectric.buildActivity(WeatherAlertActivity.class, alert).setup().get();
        String text = ((TextView) activity.findViewById(R.id.weather_info_text_view)).getText().toString();
        // The text is passed as the message, so a failure shows what the alert said.
        assertTrue(text, text.startsWith("北京"));

        // The second firing comes right after the first, on the same day, so it must show nothing.
        assertNull(fireAlarm());
    }

    @Test
    public void noAlertWhileTheScreenIsLocked() throws Exception {
        // Restricted input mode makes the keyguard report the device as locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertNull(fireAlarm());
    }
}
