/*
 * The test signs in as an inviter and fetches that account's invite code synchronously from the
 * backend. It then resets and signs in as the invitee, waiting until TokenManager holds the user
 * info. An unknown code must yield the not-found toast. The friend's code must yield the success
 * toast and then appear as the profile's invite code.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.util.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A friend's invite code is accepted and kept on the profile; a code nobody has is refused. */
@RunWith(RobolectricTestRunner.class)
public class FillInviteCodeActivityTest {

    @Test
    public void aFriendsCodeIsAcceptedAndAWrongOneRefused() throws Exception {
        WeChat.reset();
        WeChat.grantLogin("auth-code-inviter");
        // The code is fetched while the inviter's login is active, so it belongs to that account.
        String friendsCode = ApiClient.getInstance().getApiService().getInviteCode().execute().body().getResult().getCode();
        // The reset drops the inviter's session, so the next login is the invitee.
        WeChat.reset();
        WeChat.grantLogin("auth-code-invitee");
        WeChat.await(() -> TokenManager.getInstance().getUserInfo2() != null);
        assertNull(TokenManager.getInstance().getUserInfo2().getInviteCode()); // nothing filled in yet

        FillInviteCodeActivity page = Robolectric.buildActivity(FillInviteCodeActivity.class,
                new Intent().putExtra("from", "settings")).setup().get();
        EditText code = page.findViewById(R.id.et_invite_code);
        code.setText("NOSUCHCODE");
        page.findViewById(R.id.tv_submit).performClick();
        // WeChat.await keeps idling until the backend's refusal has reached the toast.
        WeChat.await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(friendsCode);
        page.findViewById(R.id.tv_submit).performClick();
        WeChat.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored profile now returns the accepted code, where it was null before the
        // submission.
        assertEquals(friendsCode, TokenManager.getInstance().getUserInfo2().getInviteCode());
    }
}
