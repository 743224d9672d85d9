/*
 * Loads the AQI ranking from the backend into a RecyclerView and checks that the first row's city
 * matches the best-city header. After the arrow reverses the order, the first row's rank equals
 * the item count and its city matches the worst-city header. A click on a row starts AqiActivity
 * with that city in the trans_model extra.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.mvp.model.AqiTransModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The national AQI ranking from the backend; a row opens that city's air quality. */
@RunWith(RobolectricTestRunner.class)
public class AqiRankingActivityTest {

    @Test
    public void listsTheRankingAndOpensACity() throws Exception {
        Cities.reset();
        AqiRankingActivity ranking = Robolectric.buildActivity(AqiRankingActivity.class, new Intent()).setup().get();
        RecyclerView list = ranking.findViewById(R.id.rv_ranking);
        // Waits until the adapter is set and holds more than one row, because the load is
        // asynchronous.
        Cities.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Laying out creates the view holders that findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The header's best city is expected to be the one in the first row of the default order.
        String best = ((TextView) ranking.findViewById(R.id.tv_good_city_name)).getText().toString();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent aqi = shadowOf(ranking).getNextStartedActivity();
        assertEquals(AqiActivity.class.getName(), aqi.getComponent().getClassName());
        assertEquals(best, ((AqiTransModel) aqi.getSerializableExtra("trans_model")).getCityName());

        // the arrow turns the list round: the worst city comes first
        ranking.findViewById(R.id.tv_to_top).performClick();
        // Laid out again so the holders show the reversed order.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(String.valueOf(list.getAdapter().getItemCount()), // its place is the last one
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_rank_no)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the reversal, the first row's city is expected to match the worst-city header.
        String worst = ((TextView) ranking.findViewById(R.id.tv_bad_city_name)).getText().toString();
        assertEquals(worst, ((AqiTransModel) shadowOf(ranking).getNextStartedActivity().getSerializableExtra("trans_model")).getCityName());
    }
}
