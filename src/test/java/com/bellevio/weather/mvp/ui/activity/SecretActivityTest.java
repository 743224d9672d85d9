package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

import cn.xz.tianqi.R;

/** Ten fast taps on the hot-city tip open the console, which stays locked without the password. */
@RunWith(RobolectricTestRunner.class)
public class SecretActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tenFastTapsOpenTheConsoleAndAWrongPasswordIsRefused() {
        UserCity.setCities(new ArrayList<>());
        City city = new City();
        city.setCode("101210101");
        DbHelper.getInstance().saveCity(city);
        UserCity.addCity(city);
        AddCityActivity.start(app, false);
        AddCityActivity addCity = Robolectric.buildActivity(AddCityActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (int i = 0; i < 9; i++) {
            addCity.findViewById(R.id.tv_hot_city_tips).performClick();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        addCity.findViewById(R.id.tv_hot_city_tips).performClick();
        Intent console = shadowOf(app).getNextStartedActivity();
        assertEquals(SecretActivity.class.getName(), console.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SecretActivity secret = Robolectric.buildActivity(SecretActivity.class, console).setup().get();
        assertFalse(secret.findViewById(R.id.weather_button).isShown());
        ((EditText) secret.findViewById(R.id.secret_text_view)).setText("debug_password_1");
        secret.findViewById(R.id.submit_button).performClick();
        assertFalse(secret.findViewById(R.id.content_layout).isShown());
        assertTrue(secret.findViewById(R.id.password_layout).isShown());

        ((EditText) secret.findViewById(R.id.secret_text_view)).setText("DEBUG_PASSWORD_1");
        secret.findViewById(R.id.submit_button).performClick();
        assertTrue(secret.findViewById(R.id.weather_button).isShown());
    }
}
