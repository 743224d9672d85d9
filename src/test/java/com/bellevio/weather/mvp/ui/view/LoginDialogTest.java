package com.bellevio.weather.mvp.ui.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.activity.VipActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39: buying VIP signed out asks for a WeChat login, which goes out only with the agreement ticked. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void weChatLoginNeedsTheAgreementTicked() throws Exception {
        WeChat.reset();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.btn_buy).performClick();
        WeChat.await(() -> vip.getSupportFragmentManager().findFragmentByTag("LoginDialog") != null);
        LoginDialog login = (LoginDialog) vip.getSupportFragmentManager().findFragmentByTag("LoginDialog");
        WeChat.await(() -> login.getView() != null);

        login.getView().findViewById(R.id.ll_wx_login).performClick();
        assertNull(WXApiImplV10.lastSentReq());

        ((CheckBox) login.getView().findViewById(R.id.cb_agree)).setChecked(true);
        login.getView().findViewById(R.id.ll_wx_login).performClick();
        assertTrue(WXApiImplV10.lastSentReq() instanceof SendAuth.Req);

        WeChat.grantLogin("auth-code-dialog");
        assertTrue(TokenManager.getInstance().isBound());
    }
}
