package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bellevio.weather.mvp.ui.view.AlarmClockAwakenView;
import com.bellevio.weather.service.VoicePlayService;

/**
 * Presenter of the alarm-clock ringing screen. It binds {@link VoicePlayService}, asks it to speak
 * the alarm (or the weather) and passes the speech progress and end back to the screen.
 */
public class AlarmAwakenPresenter implements AlarmPlayer {

    /**
     * The time signal is scheduled, notified and cancelled under this id (see
     * AlarmClockManager.setOfTheClock).
     */
    private static final int OF_THE_CLOCK_ID = 10000;

    private final Activity activity;
    private AlarmClockAwakenView view;
    private final int alarmClockType;
    private final int alarmClockId;

    private VoicePlayService service;
    private boolean bound;
    /**
     * Set once the broadcast has ended or failed, so that play() speaks it again instead of
     * resuming.
     */
    private boolean finished;

    private final VoicePlayService.SpeakCallback speakCallback = new VoicePlayService.SpeakCallback() {
        @Override
        public void onSpeakError() {
            onSpeakStopped();
        }

        @Override
        public void onSpeakProgress(int progress) {
            // The view moves its marker on the main thread itself.
            if (view != null) {
                view.setProgressOffset(Math.min(progress, 100));
            }
        }

        @Override
        public void onSpeakEnd() {
            onSpeakStopped();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof VoicePlayService.LocalBinder) || view == null) {
                return;
            }
            service = ((VoicePlayService.LocalBinder) binder).getService();
            service.setCallback(speakCallback);
            service.speakAlarmTime(alarmClockId, alarmClockType);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public AlarmAwakenPresenter(Activity activity, AlarmClockAwakenView view) {
        this.activity = activity;
        this.view = view;
        Intent intent = activity.getIntent();
        alarmClockType = intent == null ? 0 : intent.getIntExtra("alarmClockType", 0);
        if (alarmClockType == 1) {
            alarmClockId = OF_THE_CLOCK_ID;
        } else {
            alarmClockId = intent == null ? -1 : intent.getIntExtra("alarmClockId", -1);
        }
    }

    /**
     * The time signal's service is already running: it fetched the weather and opened this screen,
     * so starting it again would fetch and open the screen once more. The other types start it
     * (from 1: no second screen or notification) so that it loads the city and cached weather.
     */
    @Override
    public void start() {
        view.initView();
        Intent intent = new Intent(activity, VoicePlayService.class);
        intent.putExtra("alarmClockType", alarmClockType);
        intent.putExtra("alarmClockId", alarmClockId);
        intent.putExtra("alarmClockFrom", 1);
        if (alarmClockType != 1) {
            try {
                activity.startService(intent);
            } catch (Exception e) {
                // a background start may be refused; binding below still creates the service
            }
        }
        bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void play() {
        if (service == null) {
            return;
        }
        if (finished) {
            finished = false;
            service.speakAlarmTime(alarmClockId, alarmClockType);
        } else {
            service.resumeSpeech();
        }
    }

    @Override
    public void pause() {
        if (service != null) {
            service.pauseSpeech();
        }
    }

    @Override
    public void stop() {
        pause();
    }

    /**
     * Leaving the screen ends the alarm: the service removes its notification and stops.
     */
    @Override
    public void onDestroy() {
        if (service != null) {
            service.setCallback(null);
            service.finishService(alarmClockId);
            service = null;
        }
        if (bound) {
            bound = false;
            try {
                activity.unbindService(connection);
            } catch (Exception e) {
                // not bound
            }
        }
        view = null;
    }

    @Override
    public int getType() {
        return alarmClockType;
    }

    private void onSpeakStopped() {
        activity.runOnUiThread(() -> {
            finished = true;
            if (view != null && !activity.isDestroyed()) {
                view.onStopAlarm();
            }
        });
    }
}
