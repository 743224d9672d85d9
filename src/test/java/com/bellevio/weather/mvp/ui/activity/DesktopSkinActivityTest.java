/*
 * open resets the fixture and saves Beijing with its backend weather. It then builds
 * DesktopSkinActivity and runs the main looper through Cities.await until the grid holds nine
 * skins. Each test then clicks the used_text_view of the skin at position 2. In the first test a
 * widget is created and weatherAppWidgetExists is set, so the desktopSkinTheme preference changes
 * and the widget is redrawn. In the second test neither is set up, so the preference stays at its
 * default and a SettingTipDialog is shown.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.bellevio.weather.appwidget.WeatherAppWidgetProvider;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.view.custom.SettingTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cn.xz.tianqi.R;

/** The skins come from the backend; applying one redraws the placed widget, without a widget a tip is shown instead. */
@RunWith(RobolectricTestRunner.class)
public class DesktopSkinActivityTest {

    private DesktopSkinActivity open() throws Exception {
        Cities.reset();
        Cities.beijing();
        DesktopSkinActivity activity = Robolectric.buildActivity(DesktopSkinActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.skin_grid_view);
        // Cities.await runs up to 500 rounds of idle plus a 10 ms sleep, about five seconds,
        // before asserting the count.
        Cities.await(() -> grid.getAdapter().getCount() == 9);
        return activity;
    }

    /** The "apply" label of the skin at this position, as the grid shows it. */
    private static TextView applyButton(DesktopSkinActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.skin_grid_view);
        // The cell is built fresh from the adapter, so its click listener is the adapter's own for
        // that position.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.used_text_view);
    }

    @Test
    public void applyingASkinRedrawsThePlacedWidget() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        DesktopSkinActivity activity = open();
        // Both the placed widget and the flag are set up before the click; the second test has
        // neither.
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.app_widget_view);
        PreferenceHelper.putBoolean(app, "weatherAppWidgetExists", true);

        // Position 2 is stored as skin3.
        applyButton(activity, 2).performClick(); // skin3, dark text
        assertEquals("skin3", PreferenceHelper.getString(app, "desktopSkinTheme", "default"));
        TextView location = widgets.getViewFor(id).findViewById(R.id.tv_location);
        // The widget's views are read back from the widget manager's shadow, so the dark text
        // color shows the widget was redrawn.
        assertEquals(app.getColor(R.color.text_333333), location.getCurrentTextColor());
    }

    @Test
    public void withoutAWidgetTheSkinIsNotAppliedAndATipIsShown() throws Exception {
        DesktopSkinActivity activity = open();
        applyButton(activity, 2).performClick();
        // Idling commits the dialog's fragment transaction before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The "default" fallback is returned when nothing was written, which is how the test shows
        // the skin was not applied.
        assertEquals("default", PreferenceHelper.getString(activity, "desktopSkinTheme", "default"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SettingTipDialog") instanceof SettingTipDialog);
    }
}
