/*
 * The test opens ConstellationActivity with a constellationDate extra and checks the sign it
 * starts on. It then clicks the first grid item and checks that the name and date range follow.
 * Finally it reopens with the same date to show the picked sign wins over the date. WeChat.reset
 * comes first so no earlier pick is stored.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The horoscope page starts on Capricorn; a sign picked in the grid is shown and kept. */
@RunWith(RobolectricTestRunner.class)
public class ConstellationActivityTest {

    static ConstellationActivity open() {
        // Every instance gets the same date, so a different sign on reopening can only come from a
        // stored pick.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstellationActivity.class).putExtra("constellationDate", "2026-12-16");
        return Robolectric.buildActivity(ConstellationActivity.class, intent).setup().get();
    }

    @Test
    public void pickedSignIsShownAndKept() throws Exception {
        WeChat.reset();
        ConstellationActivity page = open();
        assertEquals("摩羯座", ((TextView) page.findViewById(R.id.name_tv)).getText().toString());
        GridView grid = page.findViewById(R.id.constellation_grid_view);
        assertEquals(12, grid.getAdapter().getCount());

        // With a null view and id 0, performItemClick calls the grid's item listener directly for
        // position 0.
        grid.performItemClick(null, 0, 0);
        assertEquals("白羊座", ((TextView) page.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("3.21-4.19", ((TextView) page.findViewById(R.id.date_tv)).getText().toString());

        // A fresh instance with the same date still shows the picked sign, so the pick is stored.
        assertEquals("白羊座", ((TextView) open().findViewById(R.id.name_tv)).getText().toString());
    }
}
