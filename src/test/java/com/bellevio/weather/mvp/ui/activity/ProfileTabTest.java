/*
 * Opens the main screen, selects the profile tab and follows it through a login. Before login the
 * nickname shows the click-to-login text and the package grid loads three entries. After
 * WeChat.grantLogin the nickname must match the user info held by TokenManager, and after a pause
 * and resume the game gift icon becomes visible. The test then checks that there are nine common
 * entries, that the entry at position 7 opens RoleActivity and that the settings icon opens
 * SettingsActivity.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.TokenManager;
import com.google.android.material.tabs.TabLayout;
import com.miui.zeus.landingpage.sdk.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile tab shows the user, the backend's VIP packages and gift, and opens its entries. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @Test
    public void profileTabFollowsLoginAndOpensItsEntries() throws Exception {
        WeChat.reset();
        Cities.reset();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.putBoolean(app, "agreed_privacy_guide", true);
        // A saved city is needed before the main screen is built; only the side effect is used.
        Cities.shanghai();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        View tab = ((ProfileFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2)).getView();
        TextView nick = tab.findViewById(R.id.tv_nick_name);
        GridView skus = tab.findViewById(R.id.gv_sku);
        assertEquals(app.getString(R.string.click_login), nick.getText().toString());
        // Waits for the three VIP packages from the backend.
        WeChat.await(() -> skus.getAdapter().getCount() == 3);

        // signing in reaches the tab by LoginEvent; the gift is asked for on the next resume
        WeChat.grantLogin("auth-code-profile");
        // The null check comes first so the condition doesn't throw while login is still in
        // flight; the wait ends when the shown nickname equals the stored user's name.
        WeChat.await(() -> TokenManager.getInstance().getUserInfo2() != null
                && TokenManager.getInstance().getUserInfo2().getName().equals(nick.getText().toString()));
        controller.pause().resume();
        WeChat.await(() -> tab.findViewById(R.id.iv_game_gift).getVisibility() == View.VISIBLE);

        GridView entries = tab.findViewById(R.id.gv_common_entry);
        assertEquals(9, entries.getAdapter().getCount());
        // Clearing the queue means the next started activity read is the one the entry click
        // starts, not any earlier start.
        shadowOf(app).clearNextStartedActivities();
        // Position 7 is the eighth of the nine entries.
        entries.performItemClick(null, 7, 7);
        assertEquals(RoleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
