/*
 * Checks the share row of SettingsActivity using the WeChat SDK's WXApiImplV10, which records the
 * last request sent. With 上海 saved as the city, a click must send a text message to a chat
 * session, built from the city's cached weather. After the WeChat package is removed from the
 * package manager, a new SettingsActivity hides the row.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;
import com.bellevio.weather.db.model.WeatherInfo;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.WXApiImplV10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings share row recommends the app to a WeChat chat with the first city's weather. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {

    @Test
    public void shareRowSendsTheWeatherTextToWeChatOnlyWhenWeChatIsInstalled() throws Exception {
        WeChat.reset();
        Cities.reset();
        // The cached weather is read before the activity is built, and the expected text is
        // assembled from it.
        WeatherInfo.Weather now = WeatherCache.get(Cities.shanghai().getId()).getWeather();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.share_layout).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImplV10.lastSentReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Worked example: temp 20, condition 晴, max 25 and min 15 give "上海 20°，今天晴25°/15°，查看更多 >".
        assertEquals("上海 " + now.getTemp() + "°，今天" + now.getCondTxt() + now.getTodayTempMax() + "°/"
                + now.getTodayTempMin() + "°，查看更多 >", ((WXTextObject) req.message.mediaObject).text);

        // Removing the package affects only activities built afterwards, so a second instance is
        // created to check the row.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(WXApiImplV10.WECHAT_PACKAGE);
        SettingsActivity without = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, without.findViewById(R.id.share_layout).getVisibility());
    }
}
