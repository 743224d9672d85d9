/*
 * Opens AqiActivity with an AqiTransModel in the trans_model extra and waits for the asynchronous
 * backend reply. For a city the backend knows, the current AQI value gets filled and the ranking
 * row starts AqiRankingActivity. For a code the backend does not know, the retry view appears.
 * Cities.reset runs before each test.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.mvp.model.AqiTransModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weather tab opens the air quality of a city (extra trans_model); the ranking row opens the ranking. */
@RunWith(RobolectricTestRunner.class)
public class AqiActivityTest {

    @Before
    public void backend() throws Exception {
        Cities.reset();
    }

    /**
     * Only the code and the name are set on the model the screen reads.
     */
    static AqiActivity open(String code, String name) {
        AqiTransModel model = new AqiTransModel();
        model.setCityCode(code);
        model.setCityName(name);
        return Robolectric.buildActivity(AqiActivity.class, new Intent().putExtra("trans_model", model)).setup().get();
    }

    @Test
    public void showsTheBackendsAirAndOpensTheRanking() throws Exception {
        for (String[] city : new String[][]{{"101010100", "北京"}, {"101020100", "上海"}}) {
            AqiActivity aqi = open(city[0], city[1]);
            TextView value = aqi.findViewById(R.id.tv_current_aqi_value);
            // The value loads asynchronously, so the test waits until the text is non-empty.
            Cities.await(() -> value.getText().length() > 0);
            aqi.findViewById(R.id.ll_ranking_item).performClick();
            assertEquals(AqiRankingActivity.class.getName(), shadowOf(aqi).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aCityTheBackendDoesNotKnowShowsTheRetryView() throws Exception {
        // A code the backend does not know, so the request yields no data.
        AqiActivity aqi = open("000000000", "无此城");
        View noNetwork = aqi.findViewById(R.id.no_network_layout);
        Cities.await(() -> noNetwork.getVisibility() == View.VISIBLE);
    }
}
