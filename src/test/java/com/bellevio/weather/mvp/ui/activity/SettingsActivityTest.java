/*
 * Clicks SettingsActivity rows under Robolectric and follows each into the page it opens. openPage
 * clicks a row, takes the next intent recorded on the application, checks it targets
 * SettingItemsActivity, builds that activity and drains the main looper. The tests cover four
 * things: the background switch saved in SettingItem and shown again, the fallback page for an
 * unknown key, the overlay-permission row, and the corner-mark switch broadcasting the GPS city's
 * temperature. Each test starts signed out through the @Before method.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.SettingItem;
import com.bellevio.weather.mvp.ui.view.custom.SettingTipDialog;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.SettingAccountSummaryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/** The settings hub and its pages, the background page, the floating-window permission. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * This is set again before each test, and openPage reads the started intents from it.
     */
    Application app;

    @Before
    public void signedOut() throws Exception {
        WeChat.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * openPage consumes the next started intent, so a test that opens two rows must open and build
     * them one at a time.
     */
    SettingItemsActivity openPage(View row) {
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingItemsActivity.class.getName(), next.getComponent().getClassName());
        SettingItemsActivity page = Robolectric.buildActivity(SettingItemsActivity.class, next).setup().get();
        // Fragment transactions and posted work run on the main looper. Idling it before returning
        // lets the caller find the page's views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void backgroundSwitchIsSavedAndShownAgain() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingItemsActivity page = openPage(settings.findViewById(R.id.bg_layout));
        assertEquals("背景设置", ((TextView) page.findViewById(R.id.setting_items_name_text_view)).getText().toString());
        Switch animated = page.findViewById(R.id.switch_setting);
        assertFalse(animated.isChecked());

        // Checking the switch writes "0" under the key, not "1" or "true".
        animated.performClick();
        // WeatherBgFragment animates the background only while "b_spine" is "0"
        assertEquals("0", SettingItem.getByKey("b_spine").getValue());
        // A second page built from the same row must read the stored value back and show the
        // switch checked.
        assertTrue(((Switch) openPage(settings.findViewById(R.id.bg_layout)).findViewById(R.id.switch_setting)).isChecked());

        // The hub's alarm-clock icon starts AlarmClockListActivity directly, not a
        // SettingItemsActivity page.
        settings.findViewById(R.id.iv_alarm_clock).performClick();
        assertEquals(AlarmClockListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownPageKeyShowsTheAccountSummary() {
        // No page is registered for this key. The activity falls back to
        // SettingAccountSummaryFragment, which is found through the framework FragmentManager, not
        // the support one.
        Intent intent = new Intent(app, SettingItemsActivity.class).putExtra("settingItemFragment", "settingNoSuchFragment");
        SettingItemsActivity page = Robolectric.buildActivity(SettingItemsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.setting_item_fragment) instanceof SettingAccountSummaryFragment);
        // The user is signed out by @Before, so the summary shows the click_login string instead
        // of a name.
        assertEquals(app.getString(R.string.click_login), ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void floatWindowRowAsksForTheOverlayPermissionUntilGranted() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = settings.findViewById(R.id.float_window_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the row first shows a SettingTipDialog. Confirming it starts the system
        // overlay-permission screen, with a package: data URI for this app.
        SettingTipDialog tip = (SettingTipDialog) settings.getSupportFragmentManager().findFragmentByTag("SettingTipDialog");
        tip.getView().findViewById(R.id.confirm_text_view).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());

        // Once the permission is granted, a newly built hub hides the row. A new instance is built
        // because the first one is not checked again.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity granted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, granted.findViewById(R.id.float_window_layout).getVisibility());
    }

    @Test
    public void cornerMarkRowOpensItsPageWhichShowsTheGpsTemperature() throws Exception {
        ShadowBuild.setManufacturer("vivo"); // a launcher with number badges
        Cities.reset();
        City gps = Cities.beijing();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingItemsActivity page = openPage(settings.findViewById(R.id.temp_corner_mark_layout));
        assertEquals("桌面角标", ((TextView) page.findViewById(R.id.setting_items_name_text_view)).getText().toString());
        Switch corner = page.findViewById(R.id.switch_temp_corner_mark);
        corner.performClick(); // off
        corner.performClick(); // on again: the mark shows at once
        // getBroadcastIntents lists every broadcast sent so far, and the last one is the broadcast
        // from switching the mark back on.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int temp = WeatherCache.get(gps.getId()).getWeather().getTemp();
        // The count is the cached temperature clamped at zero: a temp of -3 sends 0 and a temp of
        // 25 sends 25. -1 is only the fallback when the extra is missing.
        assertEquals(Math.max(0, temp), sent.get(sent.size() - 1).getIntExtra("notificationNum", -1));
    }
}
