package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.ApiClient;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rain map of the GPS city; a tap on the map asks the backend for the minute rain there. */
@RunWith(RobolectricTestRunner.class)
public class RainfallActivityTest {

    @Test
    public void showsTheCitysRainAndTheRainAtATappedPoint() throws Exception {
        Cities.reset();
        Cities.shanghai();
        City beijing = Cities.beijing();
        RainfallActivity rain = Robolectric.buildActivity(RainfallActivity.class, new Intent()).setup().get();
        WeatherInfo.Minute minute = WeatherCache.get(beijing.getId()).getMinute();
        assertEquals(minute.isHasWater() ? View.VISIBLE : View.GONE, rain.findViewById(R.id.ll_rainfall).getVisibility());

        MapView map = rain.findViewById(R.id.mv_map);
        map.layout(0, 0, 1000, 1000);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 400, 0));
        BaiduMap baiduMap = map.getMap();
        assertEquals(1, baiduMap.getOverlays().size());
        Marker marker = (Marker) baiduMap.getOverlays().get(0);
        WeatherInfo.Minute there = ApiClient.getInstance().getApiService()
                .getMinute(marker.getPosition().latitude, marker.getPosition().longitude).execute().body().getResult();
        TextView message = rain.findViewById(R.id.tv_weather_msg);
        String expected = there.isHasWater() ? there.getSummary() : "";
        if (there.isHasWater()) {
            Cities.await(() -> expected.equals(message.getText().toString()));
        }
        assertTrue(expected.equals(message.getText().toString()) || !there.isHasWater());
    }
}
