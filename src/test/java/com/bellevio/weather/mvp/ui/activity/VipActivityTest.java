/*
 * Opens VipActivity as a signed-in user and waits for three packages and the role list to load. It
 * then checks the rights list, the roles and the buy button's label. It picks the package at
 * position 1, confirms in VipPayDialog and waits until the WeChat SDK has recorded a PayReq with a
 * prepay id. At that point the user still has no VIP time and stays bound.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.view.custom.VipPayDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP page lists the server's packages, rights and VIP roles; buying one sends its order to WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Test
    public void aChosenPackageIsOrderedAndPaidThroughWeChat() throws Exception {
        WeChat.reset();
        WeChat.grantLogin("auth-code-buyer");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        GridView skus = vip.findViewById(R.id.gv_sku);
        RecyclerView roles = vip.findViewById(R.id.rv_roles);
        // Both lists fill asynchronously. The roles adapter is null until it is set, so the wait
        // checks for it before its count is read.
        WeChat.await(() -> skus.getAdapter().getCount() == 3 && roles.getAdapter() != null);
        assertEquals(4, ((RecyclerView) vip.findViewById(R.id.rv_vip_rights)).getAdapter().getItemCount());
        assertEquals(2, roles.getAdapter().getItemCount());
        assertEquals("开通会员免广告", ((TextView) vip.findViewById(R.id.btn_buy)).getText().toString());

        // performItemClick takes a view, a position and an id. Position 1 with id 2 is the second
        // of the three packages, and the dialog labels it 季卡.
        skus.performItemClick(null, 1, 2);
        vip.findViewById(R.id.btn_buy).performClick();
        WeChat.await(() -> vip.getSupportFragmentManager().findFragmentByTag("VipPayDialog") != null);
        VipPayDialog pay = (VipPayDialog) vip.getSupportFragmentManager().findFragmentByTag("VipPayDialog");
        WeChat.await(() -> pay.getView() != null);
        assertEquals("季卡", ((TextView) pay.getView().findViewById(R.id.tv_content)).getText().toString());

        pay.getView().findViewById(R.id.btn_confirm).performClick();
        WeChat.await(() -> WXApiImplV10.lastSentReq() instanceof PayReq);
        assertFalse(((PayReq) WXApiImplV10.lastSentReq()).prepayId.isEmpty());
        // Only the pay request has been sent at this point, and the VIP time is still null.
        assertNull(TokenManager.getInstance().getVipTime());
        assertTrue(TokenManager.getInstance().isBound());
    }
}
