/*
 * Sends a weather report for each of two cities in turn. For each city it checks the title,
 * expects a refusal toast when nothing is chosen, then picks grid position 2, submits, and waits
 * for the result panel to show before comparing the sent condition with that grid item.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.FeedBackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user reports the weather they see; the report reaches the backend and the screen shows what was sent. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFeedbackActivityTest {

    @Test
    public void aChosenWeatherIsSentForEachCityAndNoChoiceIsRefused() throws Exception {
        Cities.reset();
        // The same flow runs for the GPS city and a second city, so a feedback path that works for
        // only one of them fails.
        for (City city : new City[]{Cities.beijing(), Cities.shanghai()}) {
            WeatherFeedbackActivity feedback = Robolectric.buildActivity(WeatherFeedbackActivity.class,
                    new Intent().putExtra("cityId", city.getId()).putExtra("from", "main")).setup().get();
            assertEquals(city.getCityName(), ((TextView) feedback.findViewById(R.id.title_text_view)).getText().toString());

            feedback.findViewById(R.id.submit_btn).performClick();
            // Submitting before any choice must only raise the prompt toast.
            assertEquals("请选择您想反馈的天气", ShadowToast.getTextOfLatestToast());

            GridView grid = feedback.findViewById(R.id.feedback_weather_grid_view);
            // The expected condition is read from the adapter item at the position that is then
            // clicked, so the test names no condition of its own.
            FeedBackItem rain = (FeedBackItem) grid.getAdapter().getItem(2);
            // No item view is passed. Position and id are both 2, matching the item read above.
            grid.performItemClick(null, 2, 2);
            feedback.findViewById(R.id.submit_btn).performClick();
            View sent = feedback.findViewById(R.id.ll_feedback);
            // The test polls until the result panel is visible before it reads the sent condition.
            Cities.await(() -> sent.getVisibility() == View.VISIBLE);
            assertEquals(rain.getCondTxt(), ((TextView) feedback.findViewById(R.id.tv_feedback_cond)).getText().toString());
        }
    }
}
