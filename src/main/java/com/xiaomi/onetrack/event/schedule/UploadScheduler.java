/*
 * Lazily creates a single scheduler that owns a background `HandlerThread`. Its `UploadHandler`
 * calls `EventSender.uploadEvents` for every message it receives, so uploads run one at a time on
 * that thread. `triggerNow` queues message 0 after an interval from `IntervalCalculator`, but only
 * when none is pending. `scheduleUpload(true)` replaces any pending message 0 with one due in 1000
 * ms.
 */
package com.xiaomi.onetrack.event.schedule;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.IntervalCalculator;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

public class UploadScheduler {
    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully constructed
     * instance to other threads.
     */
    private static volatile UploadScheduler instance;
    private static final String TAG = s.d(new byte[]{}, "");

    private UploadHandler handler;

    private UploadScheduler() {
        final HandlerThread handlerThread = new HandlerThread(s.d(new byte[]{}, ""));
        // The thread must be started first; `getLooper` returns null for a thread that is not
        // alive.
        handlerThread.start();
        handler = new UploadHandler(handlerThread.getLooper());
    }

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * A pending message keeps its due time; this call does not move it earlier or later.
     */
    public void triggerNow() {
        handler.scheduleIfAbsent(0);
    }

    /**
     * Passing `false` does nothing. Passing `true` replaces a pending message 0 even if that one
     * was due sooner than 1000 ms.
     */
    public void scheduleUpload(boolean isUploadImmediately) {
        if (isUploadImmediately && handler != null) {
            UploadHandler.sendWithDelay(handler, 0, 1000L);
        }
    }

    public static final class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }
        public static void sendWithDelay(UploadHandler handler, int what, long delayMillis) {
            handler.sendDelayedMessage(what, delayMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            // `msg.what` is only logged; every message leads to the same upload call.
            super.handleMessage(msg);
            String sb = s.d(new byte[]{}, "") + msg.what;
            Logger.d(s.d(new byte[]{}, ""), sb);

            EventSender.uploadEvents();
        }

        public void scheduleIfAbsent(int what) {
            // The `hasMessages` check lets repeated calls keep the first scheduled delay instead
            // of restarting it.
            if (!hasMessages(what)) {
                long delay = IntervalCalculator.getInterval(what);
                StringBuilder sb = new StringBuilder();
                sb.append(s.d(new byte[]{}, ""));
                sb.append(what);
                sb.append(s.d(new byte[]{}, ""));
                sb.append(delay);
                Logger.d(s.d(new byte[]{}, ""), sb.toString());
                sendDelayedMessage(what, delay);
                return;
            }
            String message = s.d(new byte[]{}, "");
            Logger.d(s.d(new byte[]{}, ""), message + what);
        }

        private void sendDelayedMessage(int what, long delay) {
            // Removing first keeps at most one pending message per `what` value.
            removeMessages(what);
            StringBuilder sb = new StringBuilder();
            sb.append(s.d(new byte[]{}, ""));
            sb.append(what);
            sb.append(s.d(new byte[]{}, ""));
            sb.append(delay);
            Logger.d(s.d(new byte[]{}, ""), sb.toString());
            sendEmptyMessageDelayed(what, delay);
        }
    }
}
