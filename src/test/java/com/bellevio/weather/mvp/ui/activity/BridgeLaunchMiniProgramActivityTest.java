/*
 * Registers a fake WeChat package through the shadow package manager, with an open SDK version
 * value in its metadata. It then starts BridgeLaunchMiniProgramActivity from a link and reads the
 * request WXApiImplV10 recorded last. The link's user_name becomes the request's userName. dhid
 * and appId parameters are added to the path, after "&" when the path already has a query and
 * after "?" when it has none. With the lower version value no request is recorded and the main
 * screen is started instead.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mini-program link opens the mini program in WeChat with the app's ids added to its path. */
@RunWith(RobolectricTestRunner.class)
public class BridgeLaunchMiniProgramActivityTest {

    /**
     * Only the package name and the version in the metadata are filled in.
     */
    static void installWeChat(int supportApi) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Before
    public void clear() {
        // The last sent request is kept between tests, so it is cleared before each one.
        WXApiImplV10.clearLastSentReq();
    }

    @Test
    public void linkReachesWeChatWithTheMiniProgramPage() {
        installWeChat(0x21020001);
        // The path is encoded so its own "?" and "=" stay inside the path parameter of the deep
        // link.
        Intent bridge = DeepLinkActivityTest.follow(DeepLinkActivityTest.LINK + "/native/miniProgram?user_name=gh_0123&path="
                + Uri.encode("pages/home?from=link"));
        assertEquals(BridgeLaunchMiniProgramActivity.class.getName(), bridge.getComponent().getClassName());
        Robolectric.buildActivity(BridgeLaunchMiniProgramActivity.class, bridge).setup();

        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXApiImplV10.lastSentReq();
        assertEquals("gh_0123", req.userName);
        // Example: "pages/home?from=link" becomes
        // "pages/home?from=link&dhid=…&appId=weather-local-app".
        assertTrue(req.path, req.path.startsWith("pages/home?from=link&dhid="));
        assertTrue(req.path, req.path.endsWith("&appId=weather-local-app"));
    }

    @Test
    public void pathWithoutQueryGetsTheIdsAsItsQuery() {
        installWeChat(0x21020001);
        // Starts the bridge directly, without going through the deep link screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sktq://open.weatherlink.example/native/miniProgram?user_name=gh_0123&path=pages/home"));
        Robolectric.buildActivity(BridgeLaunchMiniProgramActivity.class, link).setup();
        String path = ((WXLaunchMiniProgram.Req) WXApiImplV10.lastSentReq()).path;
        // "pages/home" has no query, so the ids begin one: "pages/home?dhid=…".
        assertTrue(path, path.startsWith("pages/home?dhid="));
    }

    @Test
    public void oldWeChatSendsNothingAndGoesToMain() {
        // A lower value than in the other tests, with which the bridge sends nothing.
        installWeChat(0x21000000);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sktq://open.weatherlink.example/native/miniProgram?user_name=gh_0123&path=p"));
        BridgeLaunchMiniProgramActivity activity = Robolectric.buildActivity(BridgeLaunchMiniProgramActivity.class, link).setup().get();
        assertNull(WXApiImplV10.lastSentReq());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
