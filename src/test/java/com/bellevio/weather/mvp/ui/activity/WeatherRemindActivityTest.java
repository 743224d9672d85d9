/*
 * Saves one push message with Gson and DbHelper, then opens the reminder popup with "src" set to
 * "0". The tap helper clicks the popup and reads the two recorded starts: the first must be the
 * main screen, and the second is the message's target. One message targets a web page and must
 * open WebViewActivity with its URL. The other targets a tab and must open MainActivity with a
 * push action and the message attached.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.mvp.model.PushTransferModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.xz.tianqi.R;

/** The popup shows the stored push message; a tap on it opens the message's target. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRemindActivityTest {

    private WeatherRemindActivity popup(String targetPage, String url) {
        // The target page and URL are pasted raw into the JSON text, so a value holding a single
        // quote would break the row.
        String row = "{msgId:'m1',type:'weather',title:'降温提醒',content:'明天降温8度',targetPage:'" + targetPage
                + "',url:'" + url + "',autoDis:'6'}";
        DbHelper.getInstance().save(new Gson().fromJson(row, PushTransferModel.class));
        // No message id is passed in the intent. The popup shows the row saved just above.
        return Robolectric.buildActivity(WeatherRemindActivity.class, new Intent().putExtra("src", "0")).setup().get();
    }

    /** The activity the tap opened: the latest start is the main screen that BaseActivity.finish() opens when it is not running. */
    private static Intent tap(WeatherRemindActivity activity) {
        activity.findViewById(R.id.weather_info_layout).performClick();
        // Each getNextStartedActivity call takes one recorded start, so this first call uses up
        // the main-screen start and leaves the target for the next call.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapOnAWebMessageOpensItsPage() {
        WeatherRemindActivity activity = popup("web", "https://www.vendor.example/news/1");
        assertEquals("降温提醒", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        Intent target = tap(activity);
        assertEquals(WebViewActivity.class.getName(), target.getComponent().getClassName());
        // The URL reaches WebViewActivity unchanged under "intent_uri".
        assertEquals("https://www.vendor.example/news/1", target.getStringExtra("intent_uri"));
    }

    @Test
    public void tapOnATabMessageOpensTheMainScreenOnThatTab() {
        Intent target = tap(popup("tab_profile", ""));
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("fromPushNotify", target.getAction());
        // The whole push model travels as a Serializable extra, and the tab name is read back from
        // it.
        assertEquals("tab_profile", ((PushTransferModel) target.getSerializableExtra("pushData")).getTargetPage());
    }
}
