/*
 * Opens AqiActivity with a city passed as the "trans_model" extra and drains the main looper. It
 * then checks that the feed ad slot fl_feed_ad has no child and is not visible, and that the
 * activity is not finishing. The activity must also go through pause, stop and destroy without
 * throwing.
 */
package com.bellevio.weather.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import cn.xz.tianqi.R;

import com.bellevio.weather.mvp.model.AqiTransModel;
import com.bellevio.weather.mvp.ui.activity.AqiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A screen with a feed ad slot opens and closes normally while the ad network gives no ad. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdObserverTest {

    @Test
    public void adSlotStaysEmptyAndTheScreenWorks() {
        AqiTransModel city = new AqiTransModel();
        city.setCityCode("101010100");
        city.setCityName("北京");
        ActivityController<AqiActivity> controller = Robolectric.buildActivity(AqiActivity.class,
                new Intent().putExtra("trans_model", city)).setup();
        // setup() runs create, start and resume, and idling then runs the work those steps posted.
        // The slot is therefore checked after that queued work, not before it.
        shadowOf(Looper.getMainLooper()).idle();

        AqiActivity activity = controller.get();
        FrameLayout slot = activity.findViewById(R.id.fl_feed_ad);
        assertEquals(0, slot.getChildCount());
        assertNotEquals(View.VISIBLE, slot.getVisibility());
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
