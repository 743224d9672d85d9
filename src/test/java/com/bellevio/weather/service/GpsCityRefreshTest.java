/*
 * Runs WeatherIntentService for a GPS city against a local backend and checks what a successful
 * refresh leaves behind. setUp starts the backend, points the API base URL at it and stores the
 * GPS city. refresh starts the service as the app does, runs it by hand and waits until
 * WeatherCache holds the city's weather. The tests then read the permanent notification and, with
 * the manufacturer set, the last badge broadcast.
 */
package com.bellevio.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.mvp.ui.activity.MainActivity;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import backend.BackendServer;
import cn.xz.tianqi.R;

/** A successful refresh of the GPS city posts the permanent notification and sets the temperature corner mark. */
@RunWith(RobolectricTestRunner.class)
public class GpsCityRefreshTest {

    /**
     * The Robolectric application, from which services, notifications and broadcasts are all read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private City gps;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and the chosen base URL goes to the app through a
        // system property.
        System.setProperty("weather.api.baseUrl", BackendServer.start(0).getBaseUrl());
        gps = new City("", "", "北京市", "东城区", "北京市", "", "", "");
        // Marking the city as GPS before storing it is what makes this refresh the GPS-city
        // refresh.
        gps.setGps(true);
        UserCity.setGpsCity(gps);
    }

    /** Runs WeatherIntentService for the GPS city as the app starts it and waits for the weather to be cached. */
    private WeatherInfo refresh() throws InterruptedException {
        WeatherIntentService.startCityRequest(app, gps);
        // Robolectric records service starts without running them, so the recorded intent is used
        // to build and start the service by hand, with flags 0 and start id 1.
        Robolectric.buildService(WeatherIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before the final check fails.
        for (int i = 0; i < 500 && WeatherCache.get(gps.getId()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        WeatherInfo info = WeatherCache.get(gps.getId());
        assertNotNull(info);
        return info;
    }

    @Test
    public void refreshPostsThePermanentNotificationThatOpensTheMainScreen() throws Exception {
        WeatherInfo info = refresh();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 100 is the id the notification is looked up under.
        Notification notification = shadowOf(manager).getNotification(100);
        assertNotNull(notification);
        FrameLayout parent = new FrameLayout(app);
        // The RemoteViews are inflated into a throwaway parent so the text they set can be read.
        TextView temp = notification.contentView.apply(app, parent).findViewById(R.id.tv_temp_now);
        // The expected text is the temp_unit string formatted with the cached temperature, so a
        // cached 25 gives the same text the app builds.
        assertEquals(app.getString(R.string.temp_unit, "" + info.getWeather().getTemp()), temp.getText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("fromPermanentNotify", open.getAction());
    }

    @Test
    public void refreshShowsTheTemperatureOnTheIconOfALauncherWithNumberBadges() throws Exception {
        // Only this manufacturer takes the badge path, so it is set before the refresh runs.
        ShadowBuild.setManufacturer("vivo");
        WeatherInfo info = refresh();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The badge is taken as the last broadcast sent during the refresh.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.getAction());
        // Negative temperatures are expected as 0: a cached -3 gives a badge of 0, and 25 stays
        // 25.
        assertEquals(Math.max(0, info.getWeather().getTemp()), badge.getIntExtra("notificationNum", -1));
        assertTrue(badge.getStringExtra("className").endsWith("SplashActivity"));
    }
}
