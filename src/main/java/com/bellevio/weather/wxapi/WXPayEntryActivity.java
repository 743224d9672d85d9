package com.bellevio.weather.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.WxPayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat Pay's callback into the app (declared as &lt;package&gt;.wxapi.WXPayEntryActivity): posts the
 * pay result event, 0 when WeChat reports the payment made and 1 otherwise. A reported payment is
 * not yet VIP: the pay dialog asks the server for the VIP state first. No UI; closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp instanceof PayResp) {
            WxPayResultEvent event = new WxPayResultEvent();
            event.status = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : 1;
            RxBus.get().post(event);
        }
        finish();
    }
}
