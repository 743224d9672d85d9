/*
 * Drives the main screen under Robolectric and checks its bottom tabs, the weather tab's city
 * page, the theme download for the animated background, the role dialog, the feed tab and the
 * life-index grid. Each test begins with the @Before method, which resets the saved cities, marks
 * the privacy guide as agreed and saves Shanghai, and then calls open() to build the activity and
 * let its background work reach the main looper. The assertions compare the screen with values
 * read separately from the weather cache or fetched from the backend, so they hold whatever data
 * the backend returns. The child() helper finds a nested fragment by type, and
 * RoleActivityTest.cell lays out a RecyclerView so one of its rows can be reached.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.TabDetail;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.model.NewsItemModel;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.mvp.ui.view.custom.RoleDialog;
import com.bellevio.weather.spinegdx.ThemeManager;
import com.google.android.material.tabs.TabLayout;
import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.CityWeatherFragment;
import com.miui.zeus.landingpage.sdk.HomeFragment;
import com.miui.zeus.landingpage.sdk.ProfileFragment;
import com.miui.zeus.landingpage.sdk.WeatherBgFragment;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.ContentTabFragment;
import com.miui.zeus.landingpage.sdk.SwitchTabEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The main screen and its tabs, the weather tab, the animated background, the other tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, set before each test; tests read the activities it was asked to
     * start from it.
     */
    Application app;
    /**
     * The city saved before each test; its id keys the weather cache lookups that give the
     * expected values.
     */
    City shanghai;

    /**
     * Order matters here: the saved cities are reset before Shanghai is saved again, and the
     * privacy flag is set before any test calls open(), so every activity is built with the guide
     * already agreed.
     */
    @Before
    public void savedCity() throws Exception {
        Cities.reset();
        app = RuntimeEnvironment.getApplication();
        // The theme base URL is built from the API base URL by appending a fixed path; if
        // weather.api.baseUrl is unset, Java string concatenation yields the text "null" followed
        // by that path.
        System.setProperty("weather.theme.baseUrl", System.getProperty("weather.api.baseUrl") + "static/theme/");
        PreferenceHelper.putBoolean(app, "agreed_privacy_guide", true);
        shanghai = Cities.shanghai();
    }

    /**
     * Kept after open() so a test can pause and resume the same activity.
     */
    ActivityController<MainActivity> controller;

    /**
     * setup() runs create, start and resume; the loop then alternates five 50 ms sleeps with
     * main-looper idles, about 250 ms in all, so that results posted from worker threads are
     * delivered before the first assertion.
     */
    MainActivity open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    /**
     * Returns the first child fragment of the given type, or throws AssertionError naming the
     * type, so a missing fragment fails with a readable message instead of a NullPointerException
     * later.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void mainScreenHasTheDefaultTabsAndSwitchesBetweenThem() throws Exception {
        MainActivity main = open();
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The expected count comes from TabDetail.defaultTabs(), so this check still holds if the
        // default tab list changes.
        assertEquals(TabDetail.defaultTabs().size(), tabs.getTabCount());
        assertEquals("天气", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        // The first tab starts selected, so its label must already use the selected colour.
        assertEquals(main.getColor(R.color.tab_text_selected),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab)).getCurrentTextColor());

        // Clicking the tab's view, rather than calling select(), goes through the tab's click
        // path; the idle that follows lets the pager move to position 2.
        tabs.getTabAt(2).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof ProfileFragment);
    }

    @Test
    public void weatherTabShowsTheSavedCityWithTheBackendWeather() throws Exception {
        MainActivity main = open();
        // The expected values come from the cached weather for the saved city's id; the page must
        // show the same values.
        WeatherInfo.Weather weather = WeatherCache.get(shanghai.getId()).getWeather();
        // get() throws NoSuchElementException if no HomeFragment is attached, which fails the
        // test.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        assertEquals("上海", ((TextView) home.getView().findViewById(R.id.tv_city_info)).getText().toString());
        CityWeatherFragment page = child(home, CityWeatherFragment.class);
        assertEquals(shanghai.getId(), page.getCityId());
        // The temperature is shown as a plain number, e.g. a cached temp of 23 must appear as
        // "23".
        assertEquals(String.valueOf(weather.getTemp()), ((TextView) page.getView().findViewById(R.id.tv_temp)).getText().toString());
        assertEquals(weather.getCondTxt(), ((TextView) page.getView().findViewById(R.id.tv_weather_status)).getText().toString());

        page.getView().findViewById(R.id.tv_temp).performClick();
        assertEquals(WeatherDetailNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundDownloadsTheThemeFromTheBackendAndShowsIt() throws Exception {
        MainActivity main = open();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        WeatherBgFragment bg = child(home, WeatherBgFragment.class);
        // The background fragment derives the scene name from the city; the same name gives both
        // the folder and the JSON file checked below, e.g. scene "s" means themeDir/s/s.json.
        String scene = bg.getCondCode(shanghai);
        ThemeManager theme = ThemeManager.forTheme(ThemeConfig.getDefaultTheme());
        // Waits for the theme to be downloaded and unpacked before the file check.
        Cities.await(() -> theme.isThemeReady(scene));
        assertTrue(new File(theme.getThemeDir(), scene + "/" + scene + ".json").exists());
        // the unpacked scene's actor is made on the render thread; the next return to the screen shows it
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        // Waits until the resume has made the background view visible.
        Cities.await(() -> bg.getView().findViewById(R.id.bg_gxd).getVisibility() == View.VISIBLE);
    }

    @Test
    public void roleChosenOnTheWeatherTabShowsOnTheBackground() throws Exception {
        MainActivity main = open();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        ImageView role = child(home, WeatherBgFragment.class).getView().findViewById(R.id.iv_role);
        // No role image is shown before a role is chosen.
        assertNull(role.getDrawable());
        // A long press on the cartoon view opens RoleDialog; the wait continues until its view
        // exists, because the dialog fragment creates its view only after the transaction runs.
        child(home, CityWeatherFragment.class).getView().findViewById(R.id.v_cartoon).performLongClick();
        Cities.await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RoleDialog && f.getView() != null));
        Fragment dialog = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RoleDialog).findFirst().get();
        RecyclerView row = dialog.getView().findViewById(R.id.rv_roles);
        // Waits for all four roles to be loaded before a row is tapped.
        Cities.await(() -> row.getAdapter() != null && row.getAdapter().getItemCount() == 4);
        // Row 1 is a free role (RoleActivityTest stores id 2 for it), so tapping it changes the
        // role; the wait ends once the background's role image has a drawable.
        RoleActivityTest.cell(row, 1).performClick();
        Cities.await(() -> role.getDrawable() != null);
    }

    @Test
    public void theFeedTabListsTheBackendsEntriesAndOpensThemAndUnknownTabCodesSelectTheFirstTab() throws Exception {
        // This is checked before any activity exists: a tab detail with code 3 maps to
        // ProfileFragment.
        assertTrue(ContentTabFragment.newTabFragment(new TabDetail(3, "我的", "ic_tab_profile", "ic_tab_profile_selected")) instanceof ProfileFragment);
        MainActivity main = open();
        TabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        RxBus.get().post(new SwitchTabEvent(7)); // selectFeedTab
        shadowOf(Looper.getMainLooper()).idle();
        // Switch code 7 selects the feed tab, which sits at position 1.
        assertEquals(1, tabs.getSelectedTabPosition());
        ViewPager pager = main.findViewById(R.id.viewPager);
        View feed = ((ContentTabFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        RecyclerView list = feed.findViewById(R.id.rv_feed);
        // The expected entries come from a blocking execute() on the test thread, independent of
        // the screen's own request.
        List<NewsItemModel> entries = ApiClient.getInstance().getApiService().getFeedList().execute().body().getResult();
        Cities.await(() -> list.getAdapter().getItemCount() == entries.size());
        // The measure and layout passes are needed so that findViewHolderForAdapterPosition has a
        // bound holder; without them it returns null and itemView throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(entries.get(0).getTitle(), ((TextView) row.findViewById(R.id.tv_feed_title)).getText().toString());
        row.performClick();
        // A row click starts WebViewActivity with the entry's target URL under EXTRA_URI.
        assertEquals(entries.get(0).getTargetUrl(), shadowOf(app).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URI));

        // Code 9 matches no tab, so the selection falls back to position 0.
        main.selectTabByFragment(9); // no such tab
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void lifeGridOpensAnIndexInItsDialogOrAtItsLink() throws Exception {
        MainActivity main = open();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        GridView grid = child(home, CityWeatherFragment.class).getView().findViewById(R.id.life_style_grid_view);
        List<WeatherInfo.LifeStyle> items = WeatherCache.get(shanghai.getId()).getLifeStyleList();
        // Only "comf" and "trav" items are clicked and counted; items of any other type are
        // skipped.
        int opened = 0;
        for (int i = 0; i < items.size(); i++) {
            if ("comf".equals(items.get(i).getType())) {
                // A "comf" item opens a dialog whose title is read from the latest dialog after an
                // idle, while a "trav" item starts WebViewActivity with its link under
                // "intent_uri".
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("舒适度指数", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
                opened++;
            } else if ("trav".equals(items.get(i).getType())) {
                grid.performItemClick(null, i, i);
                Intent web = shadowOf(app).getNextStartedActivity();
                assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
                assertEquals(items.get(i).getLinkTo(), web.getStringExtra("intent_uri"));
                opened++;
            }
        }
        // The count is 2 only when exactly two items of these types are present, so a list with
        // neither type, or with extra ones, fails here.
        assertEquals(2, opened);
    }
}
