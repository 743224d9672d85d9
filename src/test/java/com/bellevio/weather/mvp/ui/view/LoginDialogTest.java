/*
 * Drives the login dialog that VipActivity shows when buying while signed out. One test checks
 * that the WeChat login button sends no request until the agreement box is ticked, then sends a
 * SendAuth request. It then grants the login and checks that TokenManager reports a bound account.
 * The other clicks each policy link, builds the WebViewActivity it starts, and checks that the
 * page loaded is a policy page packaged in the app's assets.
 */
package com.bellevio.weather.mvp.ui.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.activity.VipActivity;
import com.bellevio.weather.mvp.ui.activity.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buying VIP signed out asks for a WeChat login, which goes out only with the agreement ticked; its policy links open the shipped pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void weChatLoginNeedsTheAgreementTicked() throws Exception {
        // WeChat state is reset first, so lastSentReq starts empty and no earlier login counts.
        WeChat.reset();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.btn_buy).performClick();
        // The dialog may not exist right after the click, so the test waits for the tagged
        // fragment and then for its view.
        WeChat.await(() -> vip.getSupportFragmentManager().findFragmentByTag("LoginDialog") != null);
        LoginDialog login = (LoginDialog) vip.getSupportFragmentManager().findFragmentByTag("LoginDialog");
        WeChat.await(() -> login.getView() != null);

        login.getView().findViewById(R.id.ll_wx_login).performClick();
        // With the agreement unticked, the click must send nothing to WeChat.
        assertNull(WXApiImplV10.lastSentReq());

        ((CheckBox) login.getView().findViewById(R.id.cb_agree)).setChecked(true);
        login.getView().findViewById(R.id.ll_wx_login).performClick();
        assertTrue(WXApiImplV10.lastSentReq() instanceof SendAuth.Req);

        WeChat.grantLogin("auth-code-dialog");
        // Granting the login code must leave the token manager bound.
        assertTrue(TokenManager.getInstance().isBound());
    }

    @Test
    public void policyLinksOpenTheShippedPages() throws Exception {
        WeChat.reset();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        vip.findViewById(R.id.btn_buy).performClick();
        // Both conditions sit in one check, so the view is read only after the fragment exists.
        WeChat.await(() -> vip.getSupportFragmentManager().findFragmentByTag("LoginDialog") != null
                && vip.getSupportFragmentManager().findFragmentByTag("LoginDialog").getView() != null);
        View login = vip.getSupportFragmentManager().findFragmentByTag("LoginDialog").getView();
        // Both links run the same checks: privacy and service terms.
        for (int link : new int[]{R.id.tv_user_privacy, R.id.tv_weather_server}) {
            login.findViewById(link).performClick();
            Intent next = shadowOf(vip).getNextStartedActivity();
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
            // The WebView sits in the same nested FrameLayout as in WebViewActivityTest.
            FrameLayout frame = (FrameLayout) ((FrameLayout) page.findViewById(R.id.fl_web_container)).getChildAt(0);
            String url = shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl();
            // The URL is passed as the message, so a failure shows what was loaded.
            assertTrue(url, url.startsWith("file:///android_asset/web/policy/app-"));
            // The URL minus the asset prefix is an asset path, and AssetManager.open throws if
            // that file is not packaged. The stream is closed at once.
            vip.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }
}
