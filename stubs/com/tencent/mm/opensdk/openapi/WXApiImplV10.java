// Stand-in for the WeChat OpenSDK's IWXAPI implementation (6.8.x). WeChat cannot run here, so:
// - WeChat counts as installed when the package com.tencent.mm is installed; its supported API level is that
//   package's meta-data "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION" (0 when absent or not installed);
// - sendReq checks the request's arguments and, when WeChat is installed, records it as the last request sent
//   (lastSentReq(), for tests) and returns true; sign-in, share and mini-program requests get no answer;
// - a pay request is answered "not paid" (ERR_USER_CANCEL) the way WeChat answers: by starting the app's
//   <package>.wxapi.WXPayEntryActivity, whose handleIntent() call then delivers the PayResp. It never succeeds.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXApiImplV10 implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SDK_VERSION_META = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
    private static final String EXTRA_FROM_STAND_IN = "_wxapi_stand_in_resp";

    private static volatile BaseReq lastSentReq;

    private Context context;
    private final String appId;
    private boolean registered;
    private boolean detached;

    WXApiImplV10(Context context, String appId, boolean checkSignature) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** The last request WeChat was sent by any IWXAPI (null if none). */
    public static BaseReq lastSentReq() {
        return lastSentReq;
    }

    public static void clearLastSentReq() {
        lastSentReq = null;
    }

    @Override
    public boolean registerApp(String appId) {
        if (detached) {
            throw new IllegalStateException("registerApp fail, WXMsgImpl has been detached");
        }
        registered = isWXAppInstalled();
        return registered;
    }

    @Override
    public void unregisterApp() {
        registered = false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.getBooleanExtra(EXTRA_FROM_STAND_IN, false)) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt("_wxapi_command_type", ConstantsAPI.COMMAND_UNKNOWN)) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp(extras);
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp(extras);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp(extras);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                resp = new WXLaunchMiniProgram.Resp(extras);
                break;
            default:
                return false;
        }
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return wechatInfo() != null;
    }

    @Override
    public int getWXAppSupportAPI() {
        ApplicationInfo info = wechatInfo();
        if (info == null || info.metaData == null) {
            return 0;
        }
        return info.metaData.getInt(SDK_VERSION_META, 0);
    }

    private ApplicationInfo wechatInfo() {
        if (detached || context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean openWXApp() {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
            return false;
        }
        lastSentReq = req;
        if (req instanceof PayReq) {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.transaction = req.transaction;
            resp.prepayId = ((PayReq) req).prepayId;
            resp.extData = ((PayReq) req).extData;
            answer(".wxapi.WXPayEntryActivity", resp);
        }
        return true;
    }

    /** Starts the app's entry activity with the answer, if the app declares it. */
    private void answer(String entrySuffix, BaseResp resp) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entrySuffix));
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return;
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_FROM_STAND_IN, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return resp != null && resp.checkArgs() && isWXAppInstalled();
    }

    @Override
    public void detach() {
        detached = true;
        context = null;
    }
}
