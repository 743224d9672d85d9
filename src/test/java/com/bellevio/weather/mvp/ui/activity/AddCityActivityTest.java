/*
 * Starts AddCityActivity through its static starters, then builds the screen from the intent each
 * starter recorded on the application. The tests type into the search field, click list rows and
 * check the City rows in the database, the static UserCity lists, toasts and the activities and
 * services that were started. The order a test must follow is a starter, then open, then search
 * and tap, because open takes the most recent recorded start. setUp clears UserCity so no city,
 * GPS city or selection carries over from an earlier test.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.mvp.ui.view.custom.LocationPermissionDialog;
import com.bellevio.weather.service.WeatherIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.xz.tianqi.R;

/** A city is added by search or by locating; its weather is requested. */
@RunWith(RobolectricTestRunner.class)
public class AddCityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // UserCity holds static state shared across tests in the process, so all three fields are
        // cleared.
        UserCity.setCities(null);
        UserCity.setGpsCity(null);
        UserCity.setSelectCity(null);
    }

    /** Opens the screen with the intent the app's own starter sent. */
    static AddCityActivity open(Application app) {
        // Takes the recorded start intent off the shadow application, so exactly one starter call
        // must come before each open.
        return Robolectric.buildActivity(AddCityActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * No idle follows, and the assertions after a search expect the result list or the tips view
     * to be updated already.
     */
    static void search(AddCityActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.ev_search_city)).setText(text);
    }

    static void tap(AddCityActivity screen, int listId, int position) {
        AdapterView<?> list = screen.findViewById(listId);
        // The row view is built fresh from the adapter, and its position is passed as the id.
        // Idling then runs posted work such as finishing the screen and starting the next one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<City> saved() {
        // Every saved City row, with no filter.
        return DbHelper.getInstance().queryAll(City.class);
    }

    @Test
    public void addsTwoCitiesBySearchAndOneByLocation() {
        AddCityActivity.startWithFirstAdd(app, true); // the splash, with no city yet
        AddCityActivity first = open(app);
        search(first, "杭州");
        tap(first, R.id.lv_search_cities, 0);
        // leaving with no main screen under it opens the main screen
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The weather request for the chosen city, which carries the City as a serializable extra.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(WeatherIntentService.ACTION_REQUEST, request.getAction());
        assertEquals("101210101", ((City) request.getSerializableExtra(WeatherIntentService.EXTRA_TRANSFERRED_DATA)).getCode());

        AddCityActivity.start(app, false); // the main screen
        AddCityActivity second = open(app);
        search(second, "成都");
        tap(second, R.id.lv_search_cities, 0);
        // One city from each of the two searches.
        assertEquals(2, saved().size());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AddCityActivity.start(app, false);
        AddCityActivity third = open(app);
        tap(third, R.id.gv_hot_city, 0); // the locate entry
        // Found by scanning the fragment manager. It stays null if the dialog was never shown, and
        // the click below then fails.
        LocationPermissionDialog dialog = null;
        for (Fragment f : third.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocationPermissionDialog) dialog = (LocationPermissionDialog) f;
        }
        dialog.getView().findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, saved().size());
        assertTrue(UserCity.getGpsCity().isGps());
        Intent locate;
        // Skips other started services until the location request. If there is none, the next
        // service is null and getAction throws.
        do { locate = shadowOf(app).getNextStartedService(); } while (!WeatherIntentService.ACTION_LOC_REQUEST.equals(locate.getAction()));
    }

    @Test
    public void anEmptySearchShowsTheNoDataMessage() {
        AddCityActivity.start(app, false);
        AddCityActivity screen = open(app);
        search(screen, "不存在的城市");
        // An unknown name shows the tips view and hides the result list.
        assertTrue(screen.findViewById(R.id.tv_search_tips).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_search_cities).getVisibility());
    }

    @Test
    public void aDuplicateOrATenthCityIsRefused() {
        AddCityActivity.start(app, false);
        AddCityActivity screen = open(app);
        search(screen, "杭州");
        tap(screen, R.id.lv_search_cities, 0);
        AddCityActivity.start(app, false);
        screen = open(app);
        search(screen, "杭州");
        tap(screen, R.id.lv_search_cities, 0);
        // A second add of the same city is refused with a toast, and the screen stays open.
        assertEquals(app.getString(R.string.city_repeat), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The one saved city plus eight made-up ones (i from 2 to 9) gives nine: 1 + 8 = 9. Each
        // is saved so the database also holds nine.
        List<City> nine = new ArrayList<>(UserCity.getCities());
        for (int i = 2; i <= 9; i++) {
            City city = new City();
            // Codes 100000002 to 100000009, all different from each other and from the first
            // city's code.
            city.setCode("10000000" + i);
            DbHelper.getInstance().saveCity(city);
            nine.add(city);
        }
        UserCity.setCities(nine);
        search(screen, "成都");
        tap(screen, R.id.lv_search_cities, 0);
        // A tenth city shows city_limit and is not saved, so the count stays at 9.
        assertEquals(app.getString(R.string.city_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(9, saved().size());
    }

    @Test
    public void withoutACityLeavingSendsTheTaskToTheBackground() {
        AddCityActivity.startWithFirstAdd(app, true);
        AddCityActivity screen = open(app);
        // On a first-add screen with no city, cancelling the search and pressing back neither
        // finishes the screen nor starts one.
        screen.findViewById(R.id.tv_cancel_search).performClick();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(saved().isEmpty());
    }
}
