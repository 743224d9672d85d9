package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import backend.BackendServer;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.service.VoicePlayService;
import com.blankj.utilcode.util.Utils;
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

/** The weather tab's voice button opens the awaken screen, which speaks the current weather. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockAwakenActivityTest {

    private static String backendUrl;

    /** A located city with cached weather (current conditions and today's forecast); the backend runs here. */
    public static void cacheGpsWeather() throws Exception {
        if (backendUrl == null) {
            backendUrl = BackendServer.start(0).getBaseUrl();
        }
        System.setProperty("weather.api.baseUrl", backendUrl);
        // utilcode starts from its own manifest provider in the merged app manifest, which Robolectric does not read
        Utils.init(RuntimeEnvironment.getApplication());
        City city = new City();
        city.setId(7);
        city.setCode("101010100");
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

    /**
     * Runs the service from {@code start} (Robolectric hands a connection the binder registered before it binds),
     * opens the ringing screen (the given one, else the one the service started), plays the speech to its end and
     * returns what was spoken.
     */
    public static String speak(Intent start, Intent screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        VoicePlayService service = Robolectric.buildService(VoicePlayService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoicePlayService.class), service.onBind(start));
        for (int waited = 0; screen == null && waited < 100; waited++) { // the service opens it once the weather came
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            screen = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AlarmClockAwakenActivity.class.getName(), screen.getComponent().getClassName());
        AlarmClockAwakenActivity activity = Robolectric.buildActivity(AlarmClockAwakenActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ImageView play = activity.findViewById(R.id.iv_play);
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().filter(l -> l.msg.startsWith("speak "))
                .map(l -> l.msg).findFirst().orElse("");
    }

    @Test
    public void voiceButtonSpeaksTheCurrentWeather() throws Exception {
        cacheGpsWeather();
        Application app = RuntimeEnvironment.getApplication();
        Intent voice = new Intent(app, AlarmClockAwakenActivity.class).putExtra("alarmClockType", 2).putExtra("alarmClockId", -1);
        Intent start = new Intent(app, VoicePlayService.class).putExtra("alarmClockType", 2).putExtra("alarmClockFrom", 1);
        String spoken = speak(start, voice);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(2, started.getIntExtra("alarmClockType", 0));
        assertEquals(1, started.getIntExtra("alarmClockFrom", 0));
        assertTrue(spoken, spoken.contains("现在时间是"));
        // the button fetches the weather first, so the spoken conditions are the backend's, in the code's sentence
        assertTrue(spoken, spoken.matches(".*海淀，现在天气，[^，]+，温度-?\\d+度，[^，]+\\d+级.*"));
    }
}
