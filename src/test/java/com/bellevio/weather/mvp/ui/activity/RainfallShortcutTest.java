/*
 * Checks that RainfallShortcutManager publishes the "rainfall" dynamic shortcut only once a GPS
 * city is saved. With only Shanghai saved, a refresh leaves no dynamic shortcuts. After Beijing is
 * saved, the shortcut carries Beijing's id under "cityId", and starting RainfallActivity with that
 * intent must show Beijing's cached temperature.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.manager.RainfallShortcutManager;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launcher shortcut "rainfall" opens the rain map of the GPS city; without a GPS city there is none. */
@RunWith(RobolectricTestRunner.class)
public class RainfallShortcutTest {

    @Test
    public void theShortcutOpensTheGpsCitysRainMap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        Cities.reset();
        Cities.shanghai();
        RainfallShortcutManager.getInstance().refreshRainfallShortcut(app);
        // Shanghai alone isn't a GPS city, so no shortcut exists yet.
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());

        City beijing = Cities.beijing();
        RainfallShortcutManager.getInstance().refreshRainfallShortcut(app);
        List<ShortcutInfo> list = shortcuts.getDynamicShortcuts();
        assertEquals("rainfall", list.get(0).getId());
        Intent intent = list.get(0).getIntent();
        // getLongExtra returns the default 0 when the extra is missing, so this fails unless the
        // intent carries the id.
        assertEquals(beijing.getId(), intent.getLongExtra("cityId", 0));

        RainfallActivity rain = Robolectric.buildActivity(RainfallActivity.class, intent).setup().get();
        int temp = WeatherCache.get(beijing.getId()).getWeather().getTemp();
        // The label is the temperature followed by a degree sign, e.g. 18 gives "18°".
        assertEquals(temp + "°", ((TextView) rain.findViewById(R.id.tv_weather_temp)).getText().toString());
    }
}
