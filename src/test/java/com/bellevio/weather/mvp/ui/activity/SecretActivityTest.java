/*
 * Saves a single GPS city with coordinates, opens AddCityActivity and taps the hot-city tip: nine
 * taps start nothing and the tenth starts SecretActivity. The console is then built twice from
 * that same intent. Without location permission it registers no location listener. With fine and
 * coarse location granted it starts locked, refuses the first password, unlocks on the second,
 * rejects an empty latitude with a failure toast and removes its location listener when destroyed.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

import cn.xz.tianqi.R;

/** Ten fast taps on the hot-city tip open the console, which stays locked without the password and, unlocked, edits the GPS city. */
@RunWith(RobolectricTestRunner.class)
public class SecretActivityTest {
    /**
     * One application instance serves the whole test, for starting activities, granting
     * permissions and getting the location manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tenFastTapsOpenTheConsoleAndAWrongPasswordIsRefused() {
        // Emptying the list first makes this city the only one saved.
        UserCity.setCities(new ArrayList<>());
        City city = new City();
        city.setCode("101210101");
        city.setGps(true); // the console edits the GPS city
        city.setLat(30.27);
        city.setLon(120.15);
        DbHelper.getInstance().saveCity(city);
        UserCity.addCity(city);
        // start() only records the intent; it is read back as the next started activity to build
        // the screen.
        AddCityActivity.start(app, false);
        AddCityActivity addCity = Robolectric.buildActivity(AddCityActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The main looper is never idled between the taps, so all ten see the same clock value and
        // count as fast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (int i = 0; i < 9; i++) {
            addCity.findViewById(R.id.tv_hot_city_tips).performClick();
        }
        // Nine taps are not enough to start anything.
        assertNull(shadowOf(app).getNextStartedActivity());
        addCity.findViewById(R.id.tv_hot_city_tips).performClick();
        Intent console = shadowOf(app).getNextStartedActivity();
        assertEquals(SecretActivity.class.getName(), console.getComponent().getClassName());

        // without location permission the console opens but asks for no updates, which would throw
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        ActivityController<SecretActivity> denied = Robolectric.buildActivity(SecretActivity.class, console).setup();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // Destroyed so that only the second console's listener is counted below.
        denied.destroy();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SecretActivity> controller = Robolectric.buildActivity(SecretActivity.class, console).setup();
        SecretActivity secret = controller.get();
        // The weather button stays hidden while the console is locked.
        assertFalse(secret.findViewById(R.id.weather_button).isShown());
        ((EditText) secret.findViewById(R.id.secret_text_view)).setText("debug_password_1");
        // The check is case-sensitive: this entry differs from the accepted one only in letter
        // case and is refused.
        secret.findViewById(R.id.submit_button).performClick();
        // After the refusal the content stays hidden and the password form stays shown.
        assertFalse(secret.findViewById(R.id.content_layout).isShown());
        assertTrue(secret.findViewById(R.id.password_layout).isShown());

        ((EditText) secret.findViewById(R.id.secret_text_view)).setText("DEBUG_PASSWORD_1");
        secret.findViewById(R.id.submit_button).performClick();
        assertTrue(secret.findViewById(R.id.weather_button).isShown());

        // a cleared latitude is refused
        ((EditText) secret.findViewById(R.id.lat_edit_text)).setText("");
        secret.findViewById(R.id.update_city_button).performClick();
        // The toast text must equal the screen's failure message.
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());

        // with no last known location the console asked for updates; closing it stops them
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        controller.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
