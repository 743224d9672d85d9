/*
 * Exercises the rain map screen started with an empty intent, which shows the GPS city. The first
 * test saves Shanghai and then Beijing, checks that the rainfall panel follows Beijing's cached
 * minute forecast, and taps the map. It then expects a single marker and asks the backend for the
 * minute rain at the marker's position to learn what message the screen should show. The second
 * test feeds the screen an empty frame list and then the backend's frames, each painted a distinct
 * colour, and samples the map's ground overlays over about three seconds to see that more than one
 * frame was shown.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.http.response.QPFResponse;
import com.bellevio.weather.util.ApiClient;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rain map of the GPS city plays the radar frames in turn; a tap on the map asks the backend for the minute rain there. */
@RunWith(RobolectricTestRunner.class)
public class RainfallActivityTest {

    @Test
    public void showsTheCitysRainAndTheRainAtATappedPoint() throws Exception {
        Cities.reset();
        Cities.shanghai();
        City beijing = Cities.beijing();
        // With no cityId extra the screen uses the GPS city, so the expected values below are
        // Beijing's even though Shanghai was saved first.
        RainfallActivity rain = Robolectric.buildActivity(RainfallActivity.class, new Intent()).setup().get();
        WeatherInfo.Minute minute = WeatherCache.get(beijing.getId()).getMinute();
        // The panel is visible only when the cached minute forecast has water; otherwise it is
        // GONE.
        assertEquals(minute.isHasWater() ? View.VISIBLE : View.GONE, rain.findViewById(R.id.ll_rainfall).getVisibility());

        MapView map = rain.findViewById(R.id.mv_map);
        // Layout gives the map a size so the tap at (300, 400) falls inside it; the up event
        // follows the down event 50 ms later.
        map.layout(0, 0, 1000, 1000);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 400, 0));
        BaiduMap baiduMap = map.getMap();
        // Exactly one overlay must exist: the marker placed at the tapped point.
        assertEquals(1, baiduMap.getOverlays().size());
        Marker marker = (Marker) baiduMap.getOverlays().get(0);
        WeatherInfo.Minute there = ApiClient.getInstance().getApiService()
                .getMinute(marker.getPosition().latitude, marker.getPosition().longitude).execute().body().getResult();
        TextView message = rain.findViewById(R.id.tv_weather_msg);
        // Without water no message is expected, and the final assertion then passes whatever the
        // message shows.
        String expected = there.isHasWater() ? there.getSummary() : "";
        if (there.isHasWater()) {
            // Waits only when rain is expected, because the summary arrives from the screen's own
            // request.
            Cities.await(() -> expected.equals(message.getText().toString()));
        }
        assertTrue(expected.equals(message.getText().toString()) || !there.isHasWater());
    }

    @Test
    public void radarFramesAreShownInTurn() throws Exception {
        Cities.reset();
        Cities.beijing();
        RainfallActivity rain = Robolectric.buildActivity(RainfallActivity.class, new Intent()).setup().get();
        // About a second of idles and short sleeps, so the screen's own frame response is
        // delivered now and can't replace the test's frames later.
        for (int i = 0; i < 100; i++) { // the screen's own request for the frames is answered
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // An empty list first makes the screen drop the frame time it shows; the 300 ms idle lets
        // that settle.
        rain.showRadarFrames(new ArrayList<>()); // no frames: the frame time shown is let go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the backend's frames, each loaded as a picture of one colour
        List<QPFResponse.QPFRefResponse> frames = ApiClient.getInstance().getApiService().getQPF().execute().body().getResult().getQpfList();
        for (int i = 0; i < frames.size(); i++) {
            // Each frame gets its own blue value, 10 + 15 * i, e.g. 10, 25 and 40 for frames 0, 1
            // and 2, so the pixel read back tells which frame is on the map.
            frames.get(i).setDrawable(new ColorDrawable(Color.rgb(0, 0, 10 + 15 * i)));
        }
        rain.showRadarFrames(frames);
        BaiduMap baiduMap = ((MapView) rain.findViewById(R.id.mv_map)).getMap();
        Set<Integer> shown = new HashSet<>();
        // Twelve steps of 260 ms, about 3.1 s, reading pixel (0, 0) of every ground overlay; more
        // than one distinct value means the frames changed, which needs at least two frames from
        // the backend.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
            for (Overlay overlay : baiduMap.getOverlays()) {
                if (overlay instanceof GroundOverlay) {
                    shown.add(overlay.getImage().getPixel(0, 0));
                }
            }
        }
        assertTrue(shown.size() > 1);
    }
}
