/*
 * For each of two fixture cities, the test takes the "flu" entry from that city's cached weather
 * and opens CacheCodeActivity with the extras lifeStyleType and cityId. It then checks that
 * tv_status shows that entry's txt. Cities.reset must run first so that the backend URL is set and
 * the saved-city lists and the WeatherCache map start empty.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The life grid's "flu" item opens the flu index of the city's cached weather. */
@RunWith(RobolectricTestRunner.class)
public class CacheCodeActivityTest {

    @Test
    public void showsTheFluIndexOfEachCity() throws Exception {
        // The cities are added only after the reset, because the reset clears WeatherCache and the
        // lists that add fills.
        Cities.reset();
        for (City city : new City[]{Cities.beijing(), Cities.shanghai()}) {
            // The loop keeps the last entry of type flu. A city without one leaves flu null, so
            // the assertion ends in an exception rather than a text mismatch.
            WeatherInfo.LifeStyle flu = null;
            for (WeatherInfo.LifeStyle item : WeatherCache.get(city.getId()).getLifeStyleList()) {
                if ("flu".equals(item.getType())) {
                    flu = item;
                }
            }
            CacheCodeActivity page = Robolectric.buildActivity(CacheCodeActivity.class,
                    new Intent().putExtra("lifeStyleType", "flu").putExtra("cityId", city.getId())).setup().get();
            // Advancing the paused main looper by five seconds lets posted and delayed work run
            // before the text is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(flu.getTxt(), ((TextView) page.findViewById(R.id.tv_status)).getText().toString());
        }
    }
}
