package com.bellevio.weather.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.LogUtil;
import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.LoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * WeChat's callback into the app (declared as &lt;package&gt;.wxapi.WXEntryActivity): WeChat starts it
 * with its answer to a sign-in or share request. A granted sign-in hands the authorisation code to
 * TokenManager, which logs in with the backend and posts the login events; a refused or cancelled
 * one posts the login-failed event. The page has no UI of its own and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /** The login type of a WeChat sign-in in RequestAuthLogin. */
    public static final int LOGIN_TYPE_WX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WxShareHelper.getWxApi(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("errCode", String.valueOf(resp.errCode));
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            LogUtil.d(TAG, "auth resp " + resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && code != null && !code.isEmpty()) {
                TokenManager.getInstance().requestLogin(LOGIN_TYPE_WX, code);
            } else {
                RxBus.get().post(new LoginEvent(9, null, null));
            }
            Analytics.onEvent("sktq_wx_auth_resp", params);
        } else if (resp instanceof SendMessageToWX.Resp) {
            Analytics.onEvent("sktq_wx_share_resp", params);
        }
        finish();
    }
}
