/*
 * Runs an alarm's wake-up flow in a bound Android service. onStartCommand reads the alarm type
 * from the intent: for types 1 and 2 it fetches fresh weather for the GPS city and then opens the
 * awaken screen, while other types load the stored alarm row, switch off non-repeating alarms and
 * open the screen directly. A client binds through LocalBinder, registers a SpeakCallback and
 * calls speakAlarmTime, which builds the broadcast text and hands it to speak. speak creates the
 * online speech synthesizer on first use, raises the media volume and keeps the speaking flag that
 * blocks overlapping playback. When playback finishes, finishService cancels the notification and
 * stops the service, and onDestroy stops vibration and releases the synthesizer.
 */
package com.bellevio.weather.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.blankj.utilcode.util.LogUtils;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.AlarmClockItem;
import com.bellevio.weather.db.model.AlarmClockItem_Table;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.manager.WeatherNativeManager;
import com.bellevio.weather.manager.NotificationHelper;
import com.bellevio.weather.mvp.ui.activity.AlarmClockAwakenActivity;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;

import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class VoicePlayService extends Service {
    private SpeechSynthesizer speechSynthesizer;
    /**
     * True from a speak call the synthesizer accepts until it reports finish or error; speak and
     * speakAlarmTime both return early while it is set.
     */
    private boolean speaking = false;
    private Vibrator vibrator;
    private SpeakCallback callback;
    /**
     * -1 means no alarm id was received, and startAwakenActivity then opens nothing for a
     * non-weather alarm.
     */
    private int alarmClockId = -1;
    private AlarmClockItem alarmClockItem;
    private WeatherInfo weatherInfo;
    private WeatherInfo.Weather weather;
    private City city;
    private int alarmClockType;
    private int alarmClockFrom;
    // 播放进度的满值，用于换算成百分比
    private int progressScale = 47;


    public VoicePlayService() {
    }

    /**
     * Requests weather for the city code asynchronously. On a successful response that carries a
     * city, it fills only the empty province, city and district fields of the stored city, saves
     * it, keeps the weather in fields and opens the awaken screen. A failure only reaches the base
     * callback, so no screen opens.
     */
    private void fetchWeatherInfo() {
        if (city == null) {
            return;
        }
        ApiClient.getInstance().getApiService().getWeatherInfo(city.getCode()).enqueue(new CustomCallback<DataResult<WeatherInfo>>() {
            @Override
            public void onFailure(Call<DataResult<WeatherInfo>> call, Throwable throwable) {
                super.onFailure(call, throwable);
            }

            @Override
            public void onResponse(Call<DataResult<WeatherInfo>> call, Response<DataResult<WeatherInfo>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body().isSuccess() && response.body().getResult() != null
                    && response.body().getResult().getCity() != null) {
                    City city = response.body().getResult().getCity();
                    weatherInfo = response.body().getResult();
                    weatherInfo.setUpdateTime(System.currentTimeMillis());
                    // The code is always overwritten from the response, whereas the name fields
                    // below are filled only when they are empty.
                    VoicePlayService.this.city.setCode(city.getCode());
                    if (StringUtils.isEmpty(VoicePlayService.this.city.getProvince())) {
                        VoicePlayService.this.city.setProvince(city.getProvince());
                    }
                    if (StringUtils.isEmpty(VoicePlayService.this.city.getCity())) {
                        VoicePlayService.this.city.setCity(city.getCity());
                    }
                    if (StringUtils.isEmpty(VoicePlayService.this.city.getDistrict())) {
                        VoicePlayService.this.city.setDistrict(city.getDistrict());
                    }
                    // If the district is still empty after the step above, the response city's
                    // name is used as the district.
                    if (StringUtils.isEmpty(VoicePlayService.this.city.getDistrict())) {
                        VoicePlayService.this.city.setDistrict(city.getName());
                    }
                    DbHelper.getInstance().save(VoicePlayService.this.city);
                    weatherInfo.setCity(VoicePlayService.this.city);
                    weather = weatherInfo.getWeather();
                    // Only type 1 posts a weather notification, and it uses the fixed id 10000.
                    if (alarmClockType == 1) {
                        showAlarmNotification(10000, alarmClockType, weather.getCondCode(), weather.getTemp());
                    }
                    // Both weather types open the screen as type 1, which carries the condition
                    // code and temperature extras instead of an alarm id.
                    startAwakenActivity(1);

                }
            }
        });
    }

    private void cancelAlarmNotification(int alarmClockId) {
        // The notification id is the alarm id offset by 2000.
        NotificationHelper.cancelNotification(this, alarmClockId + 2000);
    }

    private void showAlarmNotification(int notificationId, int alarmClockType, String condCode, int temperature) {
        NotificationHelper.showAlarmClockNotification(this, notificationId, alarmClockType, condCode, temperature);
    }

    /**
     * Only a top-level alarm uses its own vibration switch; a child alarm takes its parent's
     * switch. A missing alarm or a missing parent gives false.
     */
    private boolean isVibrationEnabled(int alarmId) {
        AlarmClockItem alarmClockItem = DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(alarmId));
        if (alarmClockItem != null) {
            if (alarmClockItem.isParentItem()) {
                return alarmClockItem.isVibrationSwitch();
            }

            int parentId = alarmClockItem.getParentId();
            AlarmClockItem parentItem = DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(parentId));
            if (parentItem != null) {
                return parentItem.isVibrationSwitch();
            }
        }

        return false;
    }


    /**
     * Type 1 needs weather to be loaded and any other type needs a valid alarm id; otherwise
     * nothing opens. Any exception while starting the activity is printed and swallowed.
     */
    private void startAwakenActivity(int alarmClockType) {
        try {
            Intent intent = new Intent(this, AlarmClockAwakenActivity.class);
            if (alarmClockType == 1) {
                if (weather == null) {
                    return;
                }
                intent.putExtra("alarmClockType", alarmClockType);
                intent.putExtra("condCode", weather.getCondCode());
                intent.putExtra("temp", weather.getTemp());
            } else {
                if (alarmClockId == -1) {
                    return;
                }
                intent.putExtra("alarmClockType", alarmClockType);
                intent.putExtra("alarmClockId", alarmClockId);
            }
            // NEW_TASK is needed because the activity is started from a service context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareWeatherAndSpeak() {
        fetchWeatherInfo();
    }

    /**
     * Sends the synthesizer's nonzero init code to analytics under an event name chosen by type;
     * type 2 shares the event used for stored alarms.
     */
    private void reportSpeechError(int errorCode, int alarmClockType) {
        HashMap maps = new HashMap<>();
        maps.put("code", errorCode);
        if (alarmClockType == 1) {
            Analytics.onEvent("OfTheClockSpeechFailure", maps);
        } else {
            Analytics.onEvent("clockSpeechFailure", maps);
        }
    }

    /**
     * Gives a client in the same process that binds to this service the instance itself, so it can
     * call setCallback and speakAlarmTime directly.
     */
    public class LocalBinder extends Binder {
        public VoicePlayService getService() {
            return VoicePlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final Binder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The looping vibration started in speakAlarmTime is stopped through this same instance in
        // onDestroy.
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        // The callback gets onSpeakEnd even when the service is stopped before playback finishes.
        if (callback != null) {
            callback.onSpeakEnd();
        }
        pauseSpeech();
        // Nulling the released synthesizer means a later service instance builds a new one in
        // speak.
        if (speechSynthesizer != null) {
            speechSynthesizer.release();
            speechSynthesizer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Analytics.onEvent("VoicePlayServiceStart");

        // A sticky restart delivers a null intent; no state is rebuilt and the fields keep their
        // defaults.
        if (intent == null) {
            return START_STICKY;
        }
        city = UserCity.getGpsCity();
        // Without a located city there is no cached weather; the broadcast text is then empty.
        weatherInfo = city == null ? null : WeatherCache.get(city.getId());
        alarmClockType = intent.getIntExtra("alarmClockType", 0);
        // Types 1 and 2 are weather broadcasts with no stored alarm; any other value is handled as
        // a stored alarm looked up by alarmClockId.
        if (alarmClockType == 1 || alarmClockType == 2) {
            alarmClockFrom = intent.getIntExtra("alarmClockFrom", 0);
            prepareWeatherAndSpeak();
        } else {
            alarmClockId = intent.getIntExtra("alarmClockId", -1);
            alarmClockFrom = intent.getIntExtra("alarmClockFrom", 0);
            alarmClockItem =
                DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(alarmClockId));
            if (alarmClockItem != null && !alarmClockItem.isRepeat()) {
                alarmClockItem.setOpen(false); //  不重复闹钟执行完之后自动关闭
                DbHelper.getInstance().save(alarmClockItem);
            }
            // Only alarmClockFrom 0 opens the screen and posts a notification here, and that
            // notification uses the alarm id itself as its id.
            if (alarmClockFrom == 0) {
                startAwakenActivity(0);
                // 在通知栏显示闹钟通知
                showAlarmNotification(alarmClockId, alarmClockType, "", 0);

            }

        }

        return START_STICKY;
    }


    /**
     * Builds the spoken text and prefixes it with the time. Types 1 and 2 use the
     * current-conditions broadcast for the city and weather kept by onStartCommand or
     * fetchWeatherInfo. Other types use the selected city's cached forecast and the alarm's own
     * timestamp, and nothing is spoken if the alarm row is missing.
     */
    public void speakAlarmTime(int alarmClockId, int alarmClockType) {
        if (speaking)
            return;
        if (alarmClockType == 1 || alarmClockType == 2) {
            String time = DateUtil.formatTime(new Date().getTime());
            String content = WeatherTextHelper.buildCurrentBroadcast(this.city, weatherInfo, "现在时间是" + time + ",");
            speak(content, alarmClockId, time, alarmClockType);
        } else {
            City city = UserCity.getSelectCity();
            if (isVibrationEnabled(alarmClockId)) {
                if (vibrator != null) {
                    // The pattern alternates off and on durations in milliseconds, starting with a
                    // 100 ms delay. Repeat index 0 loops it until vibrator.cancel in onDestroy.
                    vibrator.vibrate(new long[]{100, 10, 100, 600}, 0);
                }
            }
            AlarmClockItem alarmClockItem = DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(alarmClockId));
            if (alarmClockItem != null) {
                String time = DateUtil.formatTime(alarmClockItem.getTimestamp());
                String content = WeatherTextHelper.buildForecastBroadcast(city, city == null ? null : WeatherCache.get(city.getId()), 1, "现在时间是" + time + ",");
                speak(content, alarmClockId, time, alarmClockType);
            }
        }


    }

    /**
     * The synthesizer listener and onDestroy read this field, so it must be set before speaking to
     * receive progress and end events.
     */
    public void setCallback(SpeakCallback callback) {
        this.callback = callback;
    }

    public interface SpeakCallback {
        public void onSpeakError();

        public void onSpeakProgress(int progress);

        public void onSpeakEnd();
    }

    public void resumeSpeech() {
        if (speechSynthesizer != null) {
            speechSynthesizer.resume();
        }
    }

    // 默认使用在线合成语音
    public void speak(String content, final int alarmClockId, final String clockTime, final int alarmClockType) {
        // While an earlier utterance is playing, a new request is dropped rather than queued.
        if (speaking)
            return;
        WeatherApplication.getAppContext();

        // 媒体音量低于最大音量的一半时调到一半
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Integer half: with a maximum of 15 the target is 7, so a volume of 5 is raised to 7 with
        // the system UI shown, and a volume of 7 or more is left unchanged.
        if (currentVolume < maxVolume / 2) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2,
                AudioManager.FLAG_SHOW_UI);
        }
        int result = 0;
        // The synthesizer and its listener are built once per service instance, so the listener
        // keeps the alarmClockId, clockTime and alarmClockType captured from the first call.
        if (speechSynthesizer == null) {
            speechSynthesizer = SpeechSynthesizer.getInstance();
            // 传入context
            speechSynthesizer.setContext(this);
            // 设置左右声道音量
            speechSynthesizer.setStereoVolume(1, 1);
            // 设置AppId
            speechSynthesizer.setAppId(WeatherNativeManager.getInstance().getEncryptByKey("BAIDU_TTS_APP_ID"));
            // 设置ApiKey和SecretKey
            speechSynthesizer.setApiKey(WeatherNativeManager.getInstance().getEncryptByKey("BAIDU_TTS_API_KEY"),
                WeatherNativeManager.getInstance().getEncryptByKey("BAIDU_TTS_SECRET_KEY"));

            speechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
                @Override
                public void onSynthesizeStart(String s) {
                    LogUtil.d("SpeechSynthesizer", "开始合成");
                }

                @Override
                public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
                    LogUtils.i("SpeechSynthesizer", "合成进度" + i, bytes.length);
                }

                @Override
                public void onSynthesizeFinish(String s) {
                    LogUtil.d("SpeechSynthesizer", "合成结束回调, 序列号:" + s);
                }

                @Override
                public void onSpeechStart(String s) {
                    HashMap maps = new HashMap<>();
                    maps.put("clockTime", clockTime);
                    if (alarmClockType == 1) {
                        Analytics.onEvent("playOfTheClockVoice", maps);
                    } else {
                        Analytics.onEvent("playClockVoice", maps);
                    }
                    LogUtil.d("SpeechSynthesizer", "开始播放");
                }

                @Override
                public void onSpeechProgressChanged(String s, int progress) {
                    LogUtil.d("SpeechSynthesizer", "播放" + progress);
                    if (callback != null) {
                        // For example, a progress of 20 becomes 20 * 100 / 47 = 42.5, and the int
                        // cast truncates it to 42; a progress of 47 maps to 100.
                        callback.onSpeakProgress((int) (progress * 100.0F / progressScale));
                    }
                }

                @Override
                public void onSpeechFinish(String s) {
                    if (alarmClockType == 1) {
                        Analytics.onEvent("VoiceOfTheClockSpeechFinish");
                    } else {
                        Analytics.onEvent("VoiceClockSpeechFinish");
                    }
                    // speaking is cleared before the service stops, so the flag does not stay set
                    // after playback ends.
                    speaking = false;
                    if (callback != null) {
                        callback.onSpeakEnd();
                    }
                    // stopSelf leads to onDestroy, which releases the synthesizer and calls
                    // onSpeakEnd a second time.
                    finishService(alarmClockId);
                    LogUtil.d("SpeechSynthesizer", "播放结束");
                }

                @Override
                public void onError(String s, SpeechError speechError) {
                    // An error clears speaking but leaves the service running, so a later speak
                    // call can try again.
                    speaking = false;
                    if (callback != null) {
                        callback.onSpeakError();
                    }
                    LogUtil.d("SpeechSynthesizer", "播放失败");
                }
            });
            // 设置参数
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_PCM);
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_PCM);
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "4");
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
            // A nonzero init result is only reported to analytics, and the speak call below runs
            // either way.
            result = speechSynthesizer.initTts(TtsMode.ONLINE);
            if (result != 0) {
                reportSpeechError(result, alarmClockType);
            }
        }
        if (alarmClockType == 1) {
            Analytics.onEvent("VoiceOfTheClockSpeak");
        } else {
            Analytics.onEvent("VoiceClockSpeak");
        }
        result = speechSynthesizer.speak(content);
        // A rejected request leaves speaking false, so the guard stays open for a retry.
        if (result == 0) {
            speaking = true;
        }
    }

    public void finishService(int alarmClockId) {
        cancelAlarmNotification(alarmClockId);
        stopSelf();
    }

    /**
     * Does nothing before the first speak call has created the synthesizer; onDestroy calls it
     * before release.
     */
    public void pauseSpeech() {
        if (speechSynthesizer != null) {
            speechSynthesizer.pause();
        }
    }
}
