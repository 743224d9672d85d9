/*
 * Picks a background theme on SpineSettingActivity and checks that MainActivity then draws it. A
 * system property points theme assets at the test backend's static/theme/ path. Consent and a
 * saved city are set before MainActivity is built, and the theme list is compared with
 * ThemeConfig's entries.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.spinegdx.SpineWeatherBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A background theme picked on the background page is the one the weather tab draws. */
@RunWith(RobolectricTestRunner.class)
public class SpineSettingActivityTest {

    @Test
    public void pickedThemeIsDrawnByTheWeatherTab() throws Exception {
        WeChat.reset();
        Cities.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The property is set before any activity is built, so every theme path is resolved
        // against the test backend.
        System.setProperty("weather.theme.baseUrl", System.getProperty("weather.api.baseUrl") + "static/theme/");
        PreferenceHelper.putBoolean(app, "agreed_privacy_guide", true);
        Cities.shanghai();

        SpineSettingActivity page = Robolectric.buildActivity(SpineSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView themes = page.findViewById(R.id.lv_theme);
        // The list shows one row per ThemeConfig theme entry, and on this fresh state row 0 is the
        // checked one.
        assertEquals(ThemeConfig.getConfig().getThemeInfoList().size(), themes.getAdapter().getCount());
        assertTrue(themes.isItemChecked(0));
        // Clicking position 1 stores that entry's theme name under weatherTheme.
        themes.performItemClick(null, 1, 1);
        String farm = ThemeConfig.getConfig().getThemeInfoList().get(1).getTheme();
        assertEquals(farm, PreferenceHelper.getString(app, "weatherTheme", null));

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // currentTheme must end with the chosen name between slashes: a theme named x gives a path
        // ending "/x/". weatherThemeChanged is read with a default of true and must be false after
        // MainActivity is set up.
        assertTrue(SpineWeatherBackground.currentTheme.endsWith("/" + farm + "/"));
        assertFalse(PreferenceHelper.getBoolean(app, "weatherThemeChanged", true));
    }
}
