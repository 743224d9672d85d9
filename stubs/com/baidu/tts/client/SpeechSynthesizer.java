// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer (BaiduTTS 2.x/3.x). No speech engine and
// no sound: initTts checks that a context, an app id and an API key were given; speak(text) then "synthesises"
// the text and "plays" it on the main looper, firing the listener as the SDK does: onSynthesizeStart, one
// onSynthesizeDataArrived per character with silent PCM (16 kHz, 16 bit, 100 ms each), onSynthesizeFinish,
// onSpeechStart, onSpeechProgressChanged per character (progress = characters spoken) every 100 ms, and
// onSpeechFinish. pause()/resume() hold and continue playback; stop() drops it.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_AUDIO_ENCODE = "aue";
    public static final String PARAM_AUDIO_RATE = "rate";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String AUDIO_ENCODE_PCM = "4";
    public static final String AUDIO_BITRATE_PCM = "6";

    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_TEXT_IS_EMPTY = -2;
    public static final int ERROR_TEXT_IS_TOO_LONG = -3;
    public static final int ERROR_CONTEXT_IS_NULL = -4;
    public static final int ERROR_APP_ID_IS_INVALID = -5;
    public static final int ERROR_AUTH_FAILED = -6;

    /** The SDK takes at most 1024 GBK bytes per speak call. */
    private static final int MAX_TEXT_BYTES = 1024;
    private static final long STEP_MS = 100;
    private static final int PCM_BYTES_PER_STEP = 16000 * 2 / 10;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private String appId;
    private String apiKey;
    private String secretKey;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private SpeechSynthesizerListener listener;
    private boolean initialized;
    private int nextUtterance;
    private boolean paused;
    private Utterance playing;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The clamped volumes are stored but never used, since this stub plays no audio; the SDK
     * applies them to the left and right playback volume.
     */
    public int setStereoVolume(float left, float right) {
        leftVolume = Math.max(0f, Math.min(1f, left));
        rightVolume = Math.max(0f, Math.min(1f, right));
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Values are stored and read back by getParam but change nothing here. Speaker, volume, speed
     * and pitch have no effect, and progress always steps one character per 100 ms, whereas the
     * SDK applies these parameters to the synthesised speech.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_CONTEXT_IS_NULL;
        }
        if (TextUtils.isEmpty(appId)) {
            return ERROR_APP_ID_IS_INVALID;
        }
        if (mode != TtsMode.OFFLINE && (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey))) {
            return ERROR_AUTH_FAILED;
        }
        initialized = true;
        return 0;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(nextUtterance++));
    }

    public int speak(final String text, final String utteranceId) {
        if (!initialized) {
            return ERROR_NOT_INIT;
        }
        if (TextUtils.isEmpty(text)) {
            return ERROR_TEXT_IS_EMPTY;
        }
        if (text.getBytes(Charset.forName("GBK")).length > MAX_TEXT_BYTES) {
            return ERROR_TEXT_IS_TOO_LONG;
        }
        stopPlayback();
        // the SDK's debug log names each utterance and its text
        android.util.Log.i("SpeechSynthesizer", "speak " + utteranceId + ": " + text);
        playing = new Utterance(utteranceId, text);
        paused = false;
        handler.post(playing);
        return 0;
    }

    public int pause() {
        if (playing != null && !paused) {
            paused = true;
            handler.removeCallbacks(playing);
        }
        return 0;
    }

    public int resume() {
        if (playing != null && paused) {
            paused = false;
            handler.post(playing);
        }
        return 0;
    }

    public int stop() {
        stopPlayback();
        return 0;
    }

    public int release() {
        stopPlayback();
        initialized = false;
        listener = null;
        return 0;
    }

    private void stopPlayback() {
        if (playing != null) {
            handler.removeCallbacks(playing);
            playing = null;
        }
        paused = false;
    }

    /** One speak() call, stepped on the main looper. */
    private final class Utterance implements Runnable {
        final String id;
        final String text;
        /** -1: synthesis not yet done; 0..length: characters spoken. */
        int spoken = -1;

        Utterance(String id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public void run() {
            if (playing != this || paused) {
                return;
            }
            SpeechSynthesizerListener l = listener;
            int length = text.length();
            if (spoken < 0) {
                if (l != null) {
                    l.onSynthesizeStart(id);
                    for (int i = 1; i <= length; i++) {
                        l.onSynthesizeDataArrived(id, new byte[PCM_BYTES_PER_STEP], i);
                    }
                    l.onSynthesizeFinish(id);
                    l.onSpeechStart(id);
                }
                spoken = 0;
                handler.postDelayed(this, STEP_MS);
                return;
            }
            spoken++;
            if (l != null) {
                l.onSpeechProgressChanged(id, spoken);
            }
            if (spoken >= length) {
                playing = null;
                if (l != null) {
                    l.onSpeechFinish(id);
                }
            } else {
                handler.postDelayed(this, STEP_MS);
            }
        }
    }
}
