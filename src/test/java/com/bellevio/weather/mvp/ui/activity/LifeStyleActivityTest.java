package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The life grid opens the detail of one index (extras lifeStyleType, cityId); an index the city lacks closes the page (to the main screen). */
@RunWith(RobolectricTestRunner.class)
public class LifeStyleActivityTest {

    static LifeStyleActivity open(City city, String type) {
        return Robolectric.buildActivity(LifeStyleActivity.class,
                new Intent().putExtra("lifeStyleType", type).putExtra("cityId", city.getId())).setup().get();
    }

    @Test
    public void showsTheIndexOfEachCity() throws Exception {
        Cities.reset();
        for (City city : new City[]{Cities.beijing(), Cities.shanghai()}) {
            WeatherInfo.LifeStyle sport = null;
            for (WeatherInfo.LifeStyle item : WeatherCache.get(city.getId()).getLifeStyleList()) {
                if ("sport".equals(item.getType())) {
                    sport = item;
                }
            }
            LifeStyleActivity detail = open(city, "sport");
            assertEquals(sport.getTxt(), ((TextView) detail.findViewById(R.id.detail_content_text_view)).getText().toString());
            assertEquals(city.getCityName(), ((TextView) detail.findViewById(R.id.city_text_view)).getText().toString());
        }
        // closing with no main screen behind it opens the main screen (BaseActivity.finish)
        assertEquals(MainActivity.class.getName(), shadowOf(open(Cities.beijing(), "nosuchindex")).getNextStartedActivity().getComponent().getClassName());
    }
}
