/*
 * Checks the one-day detail page, which is opened with a long "cityId" extra. One test compares
 * the temperature and title with the GPS city's cached weather and follows the feedback entry to
 * WeatherFeedbackActivity with the same id. The others check that a second city's feedback click
 * starts nothing, that an unknown id shows the GPS city's title, and that the hidden share button
 * answers with a toast. The @Before step creates both cities again for each test, so each test
 * gets fresh ids.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The weather tab opens today's detail of a city (extra cityId); only the GPS city offers the feedback entry. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailNewActivityTest {

    /**
     * Both fields are set again before each test, so ids never carry over between tests.
     */
    City beijing;
    City shanghai;

    @Before
    public void cities() throws Exception {
        Cities.reset();
        beijing = Cities.beijing();
        shanghai = Cities.shanghai();
    }

    /**
     * The parameter is a long, so a literal such as 9999 widens and putExtra stores a long, which
     * matches the extra type the activity reads.
     */
    static WeatherDetailNewActivity open(long cityId) {
        return Robolectric.buildActivity(WeatherDetailNewActivity.class,
                new Intent().putExtra("cityId", cityId)).setup().get();
    }

    @Test
    public void showsTheCachedWeatherAndOpensFeedbackForTheGpsCity() {
        WeatherDetailNewActivity detail = open(beijing.getId());
        WeatherInfo.Weather weather = WeatherCache.get(beijing.getId()).getWeather();
        // The page appends a degree sign to the raw cached temperature, so a cached 25 must show
        // as "25°".
        assertEquals(weather.getTemp() + "°", ((TextView) detail.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals("北京", ((TextView) detail.findViewById(R.id.title_text_view)).getText().toString());

        detail.findViewById(R.id.ll_feedback_entry).performClick();
        Intent feedback = shadowOf(detail).getNextStartedActivity();
        assertEquals(WeatherFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing or int-typed extra fails this comparison.
        assertEquals(beijing.getId(), feedback.getLongExtra("cityId", 0));
    }

    @Test
    public void otherCityHasNoFeedbackEntryAndAnUnknownIdFallsBackToTheGpsCity() {
        WeatherDetailNewActivity detail = open(shanghai.getId());
        assertEquals("上海", ((TextView) detail.findViewById(R.id.title_text_view)).getText().toString());
        detail.findViewById(R.id.ll_feedback_entry).performClick();
        // A null next start means the click on Shanghai's feedback entry opened nothing.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // 9999 matches neither created city, so the title must fall back to Beijing, the GPS city.
        WeatherDetailNewActivity unknown = open(9999);
        assertEquals("北京", ((TextView) unknown.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void shareWithoutWeChatOnlyTellsSo() {
        WeatherDetailNewActivity detail = open(beijing.getId());
        assertEquals(View.GONE, detail.findViewById(R.id.share_image_view).getVisibility());
        // View.performClick calls the listener even on a GONE view, so the click handler is
        // reached.
        detail.findViewById(R.id.share_image_view).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        // The expected text comes from resources, so the check holds in any locale the test runs
        // in.
        assertEquals(detail.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
    }
}
