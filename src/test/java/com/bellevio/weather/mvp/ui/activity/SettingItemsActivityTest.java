/*
 * Opens SettingItemsActivity on its account page under Robolectric for a user signed in through
 * WeChat.grantLogin, and checks what signing out and deleting the account do to TokenManager.
 * openAccountPage sets up the signed-in state and checks the page title. dialogView waits for a
 * tagged DialogFragment to have a view, so a test can click the dialog's confirm control. Signing
 * out must clear the binding and the VIP time. Deleting must leave a different uid, unbound, still
 * holding a non-empty token.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.manager.TokenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The account page signs the WeChat account out, and deletes it on the server after a confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SettingItemsActivityTest {

    /**
     * Each caller gets a fresh signed-in state. WeChat is reset before the login so no earlier
     * account carries over, and saveVipTime(100, 200) gives the account VIP data for signing out
     * to clear. The settingItemFragment extra chooses which page is shown.
     */
    private SettingItemsActivity openAccountPage() throws Exception {
        WeChat.reset();
        WeChat.grantLogin("auth-code-account");
        TokenManager.getInstance().saveVipTime(100, 200);
        SettingItemsActivity page = Robolectric.buildActivity(SettingItemsActivity.class,
                new Intent().putExtra("settingItemFragment", "settingAccountFragment")).setup().get();
        assertEquals("账号管理", ((TextView) page.findViewById(R.id.setting_items_name_text_view)).getText().toString());
        return page;
    }

    /**
     * A dialog is added to the fragment manager before its view exists, so the wait checks both.
     * The lookup is repeated after the wait because the lambda's local variable can't be returned.
     */
    private static View dialogView(SettingItemsActivity page, String tag) throws InterruptedException {
        WeChat.await(() -> {
            Fragment dialog = page.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getView() != null;
        });
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void accountPageShowsTheSignedInUserAndStaysOpen() throws Exception {
        WeChat.reset();
        WeChat.grantLogin("auth-code-profile");
        // The page is built only after getUserInfo2 is non-null, so it shows the signed-in name
        // and not an empty profile.
        WeChat.await(() -> TokenManager.getInstance().getUserInfo2() != null);
        ActivityController<SettingItemsActivity> page = Robolectric.buildActivity(SettingItemsActivity.class,
                new Intent().putExtra("settingItemFragment", "settingAccountFragment")).setup();
        assertEquals(TokenManager.getInstance().getUserInfo2().getName(),
                ((TextView) page.get().findViewById(R.id.nickname_text_view)).getText().toString());
        assertEquals("未知", ((TextView) page.get().findViewById(R.id.sex_text_view)).getText().toString());
        WeChat.await(() -> ((ImageView) page.get().findViewById(R.id.avatar_image_view)).getDrawable() != null);
        // The activity goes through a pause and resume cycle and must not finish itself while the
        // account is signed in.
        page.pause().resume();
        assertFalse(page.get().isFinishing());
    }

    @Test
    public void signingOutForgetsTheAccountAndItsVip() throws Exception {
        SettingItemsActivity page = openAccountPage();
        page.findViewById(R.id.logout_layout).performClick();
        // Signing out goes through the SettingTipDialog, and only its confirm click is followed by
        // the checks.
        dialogView(page, "SettingTipDialog").findViewById(R.id.confirm_text_view).performClick();
        assertFalse(TokenManager.getInstance().isBound());
        assertNull(TokenManager.getInstance().getVipTime());
    }

    @Test
    public void deletingTheAccountGivesTheDeviceANewAnonymousOne() throws Exception {
        SettingItemsActivity page = openAccountPage();
        // The uid is read before deletion so the test can show the device holds a different one
        // afterwards.
        long uid = TokenManager.getInstance().getUid2();
        page.findViewById(R.id.destroy_layout).performClick();
        // The destroy row changes the content of the same activity: the title becomes 注销账号 and a
        // btn control appears, with no new activity started.
        WeChat.await(() -> page.findViewById(R.id.btn) != null);
        assertEquals("注销账号", ((TextView) page.findViewById(R.id.setting_items_name_text_view)).getText().toString());
        page.findViewById(R.id.btn).performClick();
        dialogView(page, "DestroyAccountDialog").findViewById(R.id.tv_dialog_confirm).performClick();
        // The assertions wait until layout2 is visible. Then the uid differs, the account is
        // unbound, and a token is still held, so the device has a new anonymous account rather
        // than none.
        WeChat.await(() -> page.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
        assertNotEquals(uid, TokenManager.getInstance().getUid2());
        assertFalse(TokenManager.getInstance().isBound());
        assertTrue(TokenManager.getInstance().getToken().length() > 0);
    }
}
