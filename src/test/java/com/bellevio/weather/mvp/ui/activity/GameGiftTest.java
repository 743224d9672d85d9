/*
 * The test marks the privacy guide as agreed, saves a city and signs in, then builds MainActivity
 * and selects tab 2. It takes the ProfileFragment at pager item 2 and waits until its gift icon is
 * visible. Clicking the icon opens a OneButtonDialog registered under the tag ProfileFragment.
 * Confirming it claims the gift, which hides the icon, shows the success toast and leaves the
 * backend's gift status at 0.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.view.custom.OneButtonDialog;
import com.bellevio.weather.util.ApiClient;
import com.google.android.material.tabs.TabLayout;
import com.miui.zeus.landingpage.sdk.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A signed-in user claims the game gift pack from the profile tab's gift icon, once. */
@RunWith(RobolectricTestRunner.class)
public class GameGiftTest {

    @Test
    public void giftIconOpensTheOfferAndClaimsItOnce() throws Exception {
        WeChat.reset();
        Cities.reset();
        // The flag is written before MainActivity is built, so the activity sees it from the
        // start.
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "agreed_privacy_guide", true);
        // Cities.shanghai saves the city that MainActivity starts with.
        Cities.shanghai();
        WeChat.grantLogin("auth-code-gift");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(2).select();
        // Idling lets the tab switch and the fragment's view creation finish before the view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        View gift = ((ProfileFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2)).getView()
                .findViewById(R.id.iv_game_gift);
        // The icon becomes visible only once the backend's gift info has arrived, so the main
        // looper is run until then.
        WeChat.await(() -> gift.getVisibility() == View.VISIBLE);

        gift.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found under the tag ProfileFragment, not under its own class name.
        View dialog = ((OneButtonDialog) main.getSupportFragmentManager().findFragmentByTag("ProfileFragment")).getView();
        assertEquals("新手礼包", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // Hiding the icon is the sign that the claim request has completed.
        WeChat.await(() -> gift.getVisibility() == View.GONE);
        assertEquals("礼包领取成功", ShadowToast.getTextOfLatestToast());
        // claimed once: the next resume's gift info keeps the icon hidden
        assertEquals(0, ApiClient.getInstance().getApiService().giftInfo().execute().body().getData().getStatus());
    }
}
