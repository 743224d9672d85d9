package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.service.VoicePlayService;
import com.google.gson.GsonBuilder;
import com.miui.zeus.landingpage.sdk.WeatherCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import cn.xz.tianqi.R;

/** J21: the weather tab's voice button opens the awaken screen, which speaks the current weather. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockAwakenActivityTest {

    /** A located city with cached weather (current conditions and today's forecast). */
    public static void cacheGpsWeather() {
        City city = new City();
        city.setId(7);
        city.setGps(true);
        city.setCity("北京");
        city.setDistrict("海淀");
        UserCity.setGpsCity(city);
        String today = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date());
        WeatherCache.weatherInfoMap.put(7L, new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(
                "{weather:{temp:21,condTxt:'晴',windDir:'北风',windSC:'3'},forecastWeatherList:[{date:'" + today
                        + "',condTxtDay:'多云',condTxtNight:'小雨',minTemp:12,maxTemp:24,windDir:'南风',windSC:'2'}]}",
                WeatherInfo.class));
    }

    /** Lets the started service run and bind the way Android would, then plays the speech to its end. */
    public static String speak(Intent screen) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        AlarmClockAwakenActivity activity = Robolectric.buildActivity(AlarmClockAwakenActivity.class, screen).setup().get();
        Intent start = shadowOf(app).getNextStartedService();
        if (start == null) { // the time signal's service is already running
            start = new Intent(app, VoicePlayService.class).putExtra("alarmClockType", 1);
        }
        VoicePlayService service = Robolectric.buildService(VoicePlayService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoicePlayService.class), service.onBind(start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ImageView play = activity.findViewById(R.id.iv_play);
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().filter(l -> l.msg.startsWith("speak "))
                .map(l -> l.msg).findFirst().orElse("");
    }

    @Test
    public void voiceButtonSpeaksTheCurrentWeather() {
        cacheGpsWeather();
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), AlarmClockAwakenActivity.class)
                .putExtra("alarmClockType", 2).putExtra("alarmClockId", -1);
        String spoken = speak(voice);
        assertTrue(spoken, spoken.contains("现在时间是"));
        assertTrue(spoken, spoken.contains("海淀，现在天气，晴，温度21度，北风3级"));
    }
}
