/*
 * Tests the push path on a device whose manufacturer is set through ShadowBuild. Running the
 * application's SDK start-up must leave a push_token preference longer than 20 characters. A
 * push-message broadcast sent to the app's own package must start WeatherRemindActivity with src
 * "0". That activity's title and body must show the pushed title and content.
 */
package com.bellevio.weather.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.activity.WeatherRemindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import cn.xz.tianqi.R;

/** On a Xiaomi device the push client registers after consent and its token is kept; a push opens the popup. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final WeatherApplication app = (WeatherApplication) RuntimeEnvironment.getApplication();

    @Test
    public void registeringAfterConsentKeepsTheToken() {
        // The manufacturer is a static Build value, so it is set before initSdks runs.
        ShadowBuild.setManufacturer("Xiaomi");
        app.initSdks(); // as agreeing to the privacy guide does
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceHelper.getString(app, "push_token", "").length() > 20);
    }

    @Test
    public void arrivingPushOpensThePopupWithTheMessage() {
        // the push service's broadcast
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("messageId", "m7").putExtra("title", "降温提醒").putExtra("content", "明天降温8度")
                .putExtra("targetPage", "web").putExtra("url", "https://www.vendor.example/news/7"));
        // Idling delivers the broadcast and runs whatever the receiver posts. After that, the
        // popup's start is recorded on the application shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherRemindActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("0", popup.getStringExtra("src"));
        // The recorded intent is built into a real activity so that the texts it shows can be
        // read.
        WeatherRemindActivity shown = Robolectric.buildActivity(WeatherRemindActivity.class, popup).setup().get();
        assertEquals("降温提醒", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("明天降温8度", ((TextView) shown.findViewById(R.id.weather_info_text_view)).getText().toString());
    }
}
