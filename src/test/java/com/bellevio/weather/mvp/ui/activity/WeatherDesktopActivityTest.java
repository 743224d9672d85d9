/*
 * Checks the lock-screen weather card through Robolectric, with the main looper driven by hand.
 * One test lets the card's countdown run out, then builds the weather page from the intent the
 * card started and compares its city name and temperature with the GPS city's cached weather. The
 * other sends screen-on broadcasts to the application, first with no city and then after the GPS
 * city is set up, and expects the card to start only the second time.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.City;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.xz.tianqi.R;

/** The lock-screen card opens the GPS city's weather page when its countdown ends. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDesktopActivityTest {

    @Test
    public void cardOpensTheGpsCityWeatherPageAfterItsCountdown() throws Exception {
        Cities.reset();
        City gps = Cities.beijing();
        WeatherDesktopActivity card = Robolectric.buildActivity(WeatherDesktopActivity.class).setup().get();
        // Six seconds of main-looper time are enough for the card's countdown to run out, so any
        // start it schedules has happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
        // Building the page from the captured intent shows that the intent alone carries enough to
        // render the GPS city.
        WeatherActivity page = Robolectric.buildActivity(WeatherActivity.class, next).setup().get();
        assertEquals(gps.getCityName(), ((TextView) page.findViewById(R.id.tv_city_info)).getText().toString());
        // The expected temperature is read from WeatherCache under the same city id, so the test
        // never holds a number of its own.
        String temp = String.valueOf(WeatherCache.get(gps.getId()).getWeather().getTemp());
        assertEquals(temp, ((TextView) page.findViewById(R.id.tv_temp)).getText().toString());
    }

    @Test
    public void screenOnShowsTheCardOnlyOnceTheGpsCityHasWeather() throws Exception {
        Cities.reset();
        WeatherApplication app = (WeatherApplication) RuntimeEnvironment.getApplication();
        app.initSdks(); // as agreeing to the privacy guide does
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // After Cities.reset() and before any city is created, screen-on must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        Cities.beijing();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WeatherDesktopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
