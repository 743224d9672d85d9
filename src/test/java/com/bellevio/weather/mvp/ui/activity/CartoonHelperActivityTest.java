/*
 * The test builds CartoonHelperActivity, reads each cell's tv_use label through the grid adapter,
 * and clicks one cell's label. It then builds new instances to show the choice outlived the
 * instance that made it. WeChat.reset comes first so the character at position 1 starts as the one
 * in use.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cartoon characters, the one in use marked; a character put to use stays in use. */
@RunWith(RobolectricTestRunner.class)
public class CartoonHelperActivityTest {

    /**
     * The adapter inflates a new cell, so the label reflects the adapter's current state whether
     * or not the grid has laid out any children.
     */
    static String useLabel(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_use)).getText().toString();
    }

    @Test
    public void characterPutToUseIsKept() throws Exception {
        WeChat.reset();
        CartoonHelperActivity page = Robolectric.buildActivity(CartoonHelperActivity.class).setup().get();
        GridView grid = page.findViewById(R.id.gv_cartoon);
        // There are three characters, and after the reset the middle one (position 1) carries the
        // in-use label.
        assertEquals(3, grid.getAdapter().getCount());
        String using = page.getString(R.string.cartoon_using);
        assertEquals(using, useLabel(grid, 1));

        // The click goes to the label of a freshly built cell, so its click listener alone records
        // the choice.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_use).performClick();

        // A second activity instance reads the choice back, so passing proves it was stored and
        // not just kept in the first page's memory.
        CartoonHelperActivity again = Robolectric.buildActivity(CartoonHelperActivity.class).setup().get();
        GridView regrid = again.findViewById(R.id.gv_cartoon);
        assertEquals(using, useLabel(regrid, 2));
        assertEquals(page.getString(R.string.cartoon_use), useLabel(regrid, 1));

        // 小和尚 (the first) is kept as well
        regrid.getAdapter().getView(0, null, regrid).findViewById(R.id.tv_use).performClick();
        // A third instance checks the change back to position 0, and that position 2 reverts to
        // the plain use label.
        GridView monk = Robolectric.buildActivity(CartoonHelperActivity.class).setup().get().findViewById(R.id.gv_cartoon);
        assertEquals(using, useLabel(monk, 0));
        assertEquals(page.getString(R.string.cartoon_use), useLabel(monk, 2));
    }
}
