/*
 * Feeds WeChat's sign-in answers to WXEntryActivity through the WeChat fixture and watches
 * LoginEvent types on RxBus. A granted sign-in must bind the device and load a profile; a
 * cancelled one must close the entry screen and leave the device unbound.
 */
package com.bellevio.weather.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.manager.TokenManager;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.miui.zeus.landingpage.sdk.LoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer to the sign-in reaches the backend; the device is then bound to a WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * LoginEvent types in arrival order; the tests check both which types arrive and which comes
     * first.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event.getType());
    }

    @Test
    public void aGrantedSignInLogsInAndLoadsTheProfile() throws Exception {
        WeChat.reset();
        RxBus.get().register(this);
        WeChat.grantLogin("auth-code-1");
        // grantLogin returns once the device is bound, but the profile and the type 1 event may
        // arrive later, so both are awaited here.
        WeChat.await(() -> TokenManager.getInstance().getUserInfo2() != null && events.contains(1));
        // The first event recorded must be type 0, ahead of the type 1 awaited above.
        assertEquals(0, (int) events.get(0));
        assertTrue(TokenManager.getInstance().getUserInfo2().getName().startsWith("微信用户"));
        RxBus.get().unregister(this);
    }

    @Test
    public void aCancelledSignInStaysSignedOut() throws Exception {
        WeChat.reset();
        RxBus.get().register(this);
        SendAuth.Resp resp = new SendAuth.Resp();
        // A cancelled answer carries the user-cancel error code and no auth code.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChat.answer(resp)).setup().get();
        WeChat.await(() -> events.contains(9));
        // The entry activity finishes itself after handling the cancel, with no binding made.
        assertTrue(entry.isFinishing());
        assertFalse(TokenManager.getInstance().isBound());
        RxBus.get().unregister(this);
    }
}
