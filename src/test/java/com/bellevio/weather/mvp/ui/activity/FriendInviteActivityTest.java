/*
 * After a login, the test opens FriendInviteActivity and waits until tv_invite_code is filled from
 * the backend. It clicks the share button and reads the last request WXApiImplV10 recorded. The
 * shared text's tail must match the end of the shown code.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invite page shows the user's own invite code and shares it to a WeChat chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendInviteActivityTest {

    @Test
    public void myCodeIsShownAndSharedToWeChat() throws Exception {
        WeChat.reset();
        WeChat.grantLogin("auth-code-host");
        FriendInviteActivity page = Robolectric.buildActivity(FriendInviteActivity.class,
                new Intent().putExtra("from", "profile")).setup().get();
        TextView code = page.findViewById(R.id.tv_invite_code);
        // The code arrives asynchronously, so the main looper is run until the view holds text.
        WeChat.await(() -> code.getText().length() > 0);
        String shown = code.getText().toString();

        page.findViewById(R.id.tv_imm_invite).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImplV10.lastSentReq();
        String text = ((WXTextObject) req.message.mediaObject).text;
        // The tail is taken after the last full-width colon. If there is none, lastIndexOf gives
        // -1 and the whole text is compared. endsWith allows the shown text to carry a prefix
        // before the code.
        assertTrue(shown.endsWith(text.substring(text.lastIndexOf('：') + 1)));
    }
}
