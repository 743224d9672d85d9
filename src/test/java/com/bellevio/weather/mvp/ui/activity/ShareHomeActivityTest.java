/*
 * Opens ShareHomeActivity for the saved 北京 city id and clicks its WeChat row. It then reads the
 * request that WXApiImplV10 recorded. That request must target a chat session and carry
 * WeatherTextHelper.citySummaryText(city) as its text.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather share page sends the city's weather summary to a WeChat chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareHomeActivityTest {

    @Test
    public void theCitysWeatherIsSharedToAChat() throws Exception {
        Cities.reset();
        City city = Cities.beijing();
        WeChat.reset();
        ShareHomeActivity page = Robolectric.buildActivity(ShareHomeActivity.class,
                new Intent().putExtra("cityId", city.getId())).setup().get();
        // The condition is already true, and the wait runs before the share row is clicked.
        WeChat.await(() -> true);
        page.findViewById(R.id.wx_app_layout).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImplV10.lastSentReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The expected text comes from the helper rather than a literal, so the test follows
        // whatever summary the helper builds for that city.
        assertEquals(WeatherTextHelper.citySummaryText(city), ((WXTextObject) req.message.mediaObject).text);
    }
}
