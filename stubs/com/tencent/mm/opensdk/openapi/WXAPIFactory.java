// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (6.8.x).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Unlike the SDK, WXApiImplV10 here ignores checkSignature.
        return new WXApiImplV10(context, appId, checkSignature);
    }
}
