/*
 * Builds AlarmActivity either from the intent AlarmActivity.start records on a plain host activity
 * or from a bare intent with only a cid extra. It compares the title, the number of rows in the
 * warning list and the empty view with the warnings WeatherCache holds for that city. Cities.reset
 * is called first in each test.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The weather tab opens the warnings of a city (AlarmActivity.start); a city without warnings shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @Test
    public void listsTheCachedWarningsOfEachCity() throws Exception {
        System.setProperty("weather.backend.now", "2026-01-10T10:00"); // a day with a warning in 上海
        Cities.reset();
        // the weather tab starts it from its activity
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        for (City city : new City[]{Cities.beijing(), Cities.shanghai()}) {
            AlarmActivity.start(tab, city);
            Intent start = shadowOf(tab).getNextStartedActivity();
            AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, start).setup().get();
            assertEquals(city.getCityName(), ((TextView) alarm.findViewById(R.id.title_text_view)).getText().toString());
            // The expected warnings come from the cache, so the same checks hold for a city with
            // warnings and for one without.
            List<WeatherInfo.Alarm> alarms = WeatherCache.get(city.getId()).getAlarmList();
            RecyclerView list = alarm.findViewById(R.id.alarm_recycler_view);
            assertEquals(alarms.size(), list.getAdapter().getItemCount());
            // The no-alarm view shows only when the list is empty.
            assertEquals(alarms.isEmpty() ? View.VISIBLE : View.GONE, alarm.findViewById(R.id.ll_no_alarm).getVisibility());
            if (!alarms.isEmpty()) { // a row shows the warning's own text and publish time
                // A RecyclerView creates no view holders until it is measured and laid out, so the
                // first row needs this.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                View row = list.findViewHolderForAdapterPosition(0).itemView;
                assertEquals(alarms.get(0).getTxt(), ((TextView) row.findViewById(R.id.tv_alarm_desc)).getText().toString());
                // The time line is the warning's publish time followed by " 发布".
                assertEquals(alarms.get(0).getPubTime() + " 发布", ((TextView) row.findViewById(R.id.tv_alarm_time)).getText().toString());
            }
        }
    }

    @Test
    public void aCodeWithoutCityTakesItsTitleFromTheCityArray() throws Exception {
        Cities.reset();
        // The intent carries no City, only the code in the cid extra, so the title has to come
        // from the code.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, new Intent().putExtra("cid", "101020100")).setup().get();
        // This start shows no warnings, so the empty view is visible.
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.ll_no_alarm).getVisibility());
        String title = ((TextView) alarm.findViewById(R.id.title_text_view)).getText().toString();
        assertEquals(true, title.contains("上海"));
    }
}
