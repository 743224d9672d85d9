package com.bellevio.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bellevio.weather.manager.TokenManager;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;
import com.bellevio.weather.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Fixture of the account tests: the backend stand-in (one per JVM), an installed WeChat, and WeChat's answers. */
public final class WeChat {

    /** Starts from a signed-out device with WeChat installed and the app pointed at the backend stand-in. */
    public static void reset() throws Exception {
        if (System.getProperty("weather.api.baseUrl") == null) {
            System.setProperty("weather.api.baseUrl", BackendServer.start(0).getBaseUrl());
        }
        // utilcode starts from its merged-manifest provider in the app; here by hand.
        Utils.init(RuntimeEnvironment.getApplication());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXApiImplV10.WECHAT_PACKAGE;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt(WXApiImplV10.SDK_VERSION_META, 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WXApiImplV10.clearLastSentReq();
        TokenManager.getInstance().reset();
    }

    /** WeChat's answer to a request, as WeChat hands it to the app's entry activity. */
    public static Intent answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent().putExtras(bundle).putExtra("_wxapi_stand_in_resp", true);
    }

    /** The user grants the sign-in in WeChat: WeChat starts the app's callback with an auth code. */
    public static void grantLogin(String authCode) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = authCode;
        Robolectric.buildActivity(WXEntryActivity.class, answer(resp)).setup();
        await(() -> TokenManager.getInstance().isBound());
    }

    /** Runs the main looper until the backend's answers have been delivered. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
