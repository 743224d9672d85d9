/*
 * Checks how WeatherIntentService refreshes one saved city against a local backend and how its
 * results reach the app. Each test starts with a GPS city and a second city in the database. It
 * registers on RxBus to collect WeatherFinishedEvent posts. Then it drives the service by hand
 * through refresh: drain queued service intents, request the city, run the service, and idle the
 * main looper until a condition holds. The offline test stops the shared backend and restarts it
 * on the same port in a finally block, so later tests in the same JVM still reach it.
 */
package com.bellevio.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.db.model.WeatherStore;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.miui.zeus.landingpage.sdk.CityWeatherFragment;
import com.miui.zeus.landingpage.sdk.HomeFragment;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.miui.zeus.landingpage.sdk.WeatherFinishedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.xz.tianqi.R;

/** Refreshing a saved city stores the backend's weather; offline, its page falls back to the stored JSON; locating without a fix fails. */
@RunWith(RobolectricTestRunner.class)
public class WeatherIntentServiceTest {
    /**
     * Static so one server serves every test in the JVM; setUp starts it only while null, and the
     * offline test replaces it after stopping it.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onWeather while this instance is registered; the tests poll it instead of waiting
     * on a callback.
     */
    private final List<WeatherFinishedEvent> events = new ArrayList<>();
    private City shanghai;

    @Subscribe
    public void onWeather(WeatherFinishedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The base URL property is set only on the first start; later restarts reuse the same
        // port, so the URL stays valid.
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("weather.api.baseUrl", backend.getBaseUrl());
        }
        // Clears the in-memory city list and weather cache so a test never sees cities or weather
        // left by an earlier one.
        UserCity.setCities(new ArrayList<>());
        WeatherCache.weatherInfoMap.clear();
        City gps = new City("101010100", "北京", "北京", "北京", "北京", "", "", "");
        gps.setGps(true);
        DbHelper.getInstance().saveCity(gps);
        // Saved with blank names on purpose; the refresh test checks that "上海" comes back from the
        // backend.
        shanghai = new City("101020100", "", "", "", "", "", "", "");
        DbHelper.getInstance().saveCity(shanghai);
        UserCity.updateCities();
        // Registers last, after the cities exist, so only events from this test's requests are
        // collected.
        RxBus.get().register(this);
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(this);
    }

    private void refresh(BooleanSupplier done) throws InterruptedException {
        // Each call pops one queued intent and the body is empty, so the loop ends with the queue
        // empty and the next started service is this request.
        while (shadowOf(app).getNextStartedService() != null) { } // drop what the screens sent; run ours
        WeatherIntentService.startCityRequest(app, shanghai);
        // Robolectric does not run started services by itself, so the queued intent is taken and
        // run here, with flags 0 and start id 1.
        Robolectric.buildService(WeatherIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // results posted to it are delivered before the check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private String storedJson() {
        // Exactly one row is expected, because only the second city was refreshed and the GPS city
        // never gets a row here.
        List<WeatherStore> rows = DbHelper.getInstance().queryAll(WeatherStore.class);
        assertEquals(1, rows.size());
        assertEquals(shanghai.getId(), rows.get(0).getCityId());
        return rows.get(0).getWeatherInfo();
    }

    @Test
    public void refreshCachesAndStoresTheBackendWeatherAndFillsTheCityNames() throws Exception {
        refresh(() -> !events.isEmpty());
        assertTrue(events.get(0).isSuccess());
        assertEquals(shanghai.getId(), events.get(0).getCityId());
        WeatherInfo info = WeatherCache.get(shanghai.getId());
        assertEquals("上海", info.getCity().getCity());
        // The stored row holds the cached object as Gson serializes it, so the two strings must
        // match character for character.
        assertEquals(new Gson().toJson(info), storedJson());
        // the list is reloaded from the table, the GPS city first
        assertTrue(UserCity.getCities().get(0).isGps());
        assertEquals("上海", UserCity.getCities().get(1).getCity());
    }

    @Test
    public void offlineRefreshFailsAndThePageShowsTheStoredWeather() throws Exception {
        refresh(() -> !events.isEmpty());
        int temp = WeatherCache.get(shanghai.getId()).getWeather().getTemp();
        String json = storedJson();
        // Kept so the finally block can restart the backend at the same address the system
        // property already names.
        int port = backend.getPort();
        backend.stop();
        try {
            // Emptied so the temperature read after the failed refresh can only come from the
            // stored JSON, not from the earlier fetch.
            WeatherCache.weatherInfoMap.clear();
            events.clear();
            PreferenceHelper.putBoolean(app, "agreed_privacy_guide", true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for a failure for this city in particular; the main screen may start requests
            // of its own whose events land in the same list.
            refresh(() -> events.stream().anyMatch(e -> !e.isSuccess() && e.getCityId() == shanghai.getId()));
            // A failed refresh leaves the stored row as it was and refills the cache from it with
            // the same temperature.
            assertEquals(json, storedJson());
            assertEquals(temp, WeatherCache.get(shanghai.getId()).getWeather().getTemp());
            // The city's page lives among HomeFragment's child fragments; get() throws if the home
            // tab or the page is missing.
            Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
            CityWeatherFragment page = (CityWeatherFragment) home.getChildFragmentManager().getFragments().stream().filter(f ->
                    f instanceof CityWeatherFragment && ((CityWeatherFragment) f).getCityId() == shanghai.getId()).findFirst().get();
            assertEquals(String.valueOf(temp), ((TextView) page.getView().findViewById(R.id.tv_temp)).getText().toString());
        } finally {
            // In finally so a failed assertion still leaves a running backend for later tests.
            backend = BackendServer.start(port);
        }
    }

    @Test
    public void locatingWithoutAFixPostsAFailure() throws Exception {
        City blank = new City(); // the GPS city that AddCityActivity's 定位 saves, before any fix
        blank.setGps(true);
        DbHelper.getInstance().saveCity(blank);
        UserCity.setGpsCity(blank);
        while (shadowOf(app).getNextStartedService() != null) { }
        WeatherIntentService.startLocating(app); // no tencent.location: the stand-in has no fix
        Robolectric.buildService(WeatherIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits without asserting; if no event ever arrives, events.get(0) throws instead of a
        // clearer assertion failing.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(events.get(0).isSuccess());
    }
}
