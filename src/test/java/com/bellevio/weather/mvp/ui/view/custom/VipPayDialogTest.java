/*
 * Walks a VIP purchase through VipPayDialog and the WeChat pay callback. openAndPay logs in,
 * fetches the first VIP package from the API, shows the dialog for it, checks the crossed-out
 * price and confirms until a PayReq goes out. One test delivers the recorded pay answer through
 * WXPayEntryActivity. The other builds a successful PayResp itself. In both the dialog must show
 * its failure panel and TokenManager must report no VIP time.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.db.model.VipSku;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order goes to WeChat Pay, and VIP counts only when the server says the membership is active. */
@RunWith(RobolectricTestRunner.class)
public class VipPayDialogTest {

    private VipPayDialog openAndPay() throws Exception {
        WeChat.reset();
        // Logging in first means the confirm button goes straight to payment and not to the login
        // dialog.
        WeChat.grantLogin("auth-code-vip");
        // The package is fetched synchronously with execute, and the first entry of the list is
        // taken, so the dialog shows the same package the server offers.
        VipSku sku = ApiClient.getInstance().getApiService().getVipData().execute().body().getResult().getVipSkuList().get(0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipPayDialog dialog = new VipPayDialog();
        Bundle args = new Bundle();
        // The package reaches the dialog as a Serializable under "trans_data".
        args.putSerializable("trans_data", sku);
        dialog.setArguments(args);
        dialog.show(host);
        WeChat.await(() -> dialog.getView() != null);
        // the month package: ¥6, crossed out ¥12 as on the VIP page
        assertEquals("原价12", ((TextView) dialog.getView().findViewById(R.id.tv_discount)).getText().toString());
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        // The pay request may go out after the click returns, so the test waits for it.
        WeChat.await(() -> WXApiImplV10.lastSentReq() instanceof PayReq);
        return dialog;
    }

    @Test
    public void anUnpaidOrderLeavesVipOff() throws Exception {
        VipPayDialog dialog = openAndPay();
        // The pay stand-in answers "not paid" through the app's pay callback.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the class-name suffix is checked, so the callback is matched whatever the app's
        // package name.
        assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        // Building the callback activity from that intent is what delivers the pay answer to the
        // app.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        View failure = dialog.getView().findViewById(R.id.ll_failure);
        WeChat.await(() -> failure.getVisibility() == View.VISIBLE);
        assertNull(TokenManager.getInstance().getVipTime());
    }

    @Test
    public void aPaidAnswerTheServerDoesNotConfirmLeavesVipOff() throws Exception {
        VipPayDialog dialog = openAndPay();
        PayResp paid = new PayResp();
        // ERR_OK is the success code, so the client reports a paid order.
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChat.answer(paid)).setup();
        View failure = dialog.getView().findViewById(R.id.ll_failure);
        WeChat.await(() -> failure.getVisibility() == View.VISIBLE);
        assertNull(TokenManager.getInstance().getVipTime());
        // The pay panel is hidden while the failure panel shows, so the two never show together.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.ll_pay).getVisibility());
    }
}
