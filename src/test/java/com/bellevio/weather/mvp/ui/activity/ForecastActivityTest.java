/*
 * Before each test the fixture is reset, and Beijing (as the gps city) and Shanghai are saved with
 * their backend weather cached. open passes the city code as cid and a day string as weatherDate.
 * The pager has one page per cached forecast day. A parseable day selects that day's index, text
 * that is not a date gives index 0, and tapping the date strip moves the pager.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.blankj.utilcode.util.TimeUtils;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The weather tab opens the forecast of a city code on a day (yyyy-MM-dd); date taps move the day pager. */
@RunWith(RobolectricTestRunner.class)
public class ForecastActivityTest {

    City beijing;
    City shanghai;

    @Before
    public void cities() throws Exception {
        Cities.reset();
        beijing = Cities.beijing();
        shanghai = Cities.shanghai();
    }

    /**
     * The screen takes the city code, not the database id that the life-style screens use.
     */
    static ForecastActivity open(City city, String day) {
        return Robolectric.buildActivity(ForecastActivity.class,
                new Intent().putExtra("cid", city.getCode()).putExtra("weatherDate", day)).setup().get();
    }

    @Test
    public void opensOnTheChosenDayAndDateTapsMoveThePager() {
        List<WeatherInfo.ForecastWeather> days = WeatherCache.get(shanghai.getId()).getForecastWeatherList();
        // The third forecast day is formatted as yyyy-MM-dd, so the pager should start at index 2.
        ForecastActivity forecast = open(shanghai, TimeUtils.date2String(days.get(2).getDate(), "yyyy-MM-dd"));
        assertEquals("上海", ((TextView) forecast.findViewById(R.id.title_text_view)).getText().toString());
        ViewPager pager = forecast.findViewById(R.id.weather_detail_view_pager);
        assertEquals(days.size(), pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        RecyclerView strip = forecast.findViewById(R.id.weather_date_recycler_view);
        // Tapping strip item 1 moves the pager to index 1, which ties the strip's positions to the
        // pager's.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aDayThatIsNoDateOpensOnTheFirstDay() {
        // "someday" cannot be parsed as yyyy-MM-dd, so the screen falls back to the first day.
        ForecastActivity forecast = open(beijing, "someday");
        assertEquals("北京", ((TextView) forecast.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals(0, ((ViewPager) forecast.findViewById(R.id.weather_detail_view_pager)).getCurrentItem());
    }
}
