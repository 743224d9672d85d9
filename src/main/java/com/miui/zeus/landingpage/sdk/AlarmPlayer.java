package com.miui.zeus.landingpage.sdk;

/**
 * Presenter contract of the alarm-clock ringing screen: it starts the voice broadcast and lets the
 * screen pause and resume it.
 */
public interface AlarmPlayer {

    /**
     * Binds the screen's views and starts speaking.
     */
    void start();

    /**
     * Resumes the broadcast, or speaks it again once it has finished.
     */
    void play();

    /**
     * Pauses the broadcast after it has ended or failed.
     */
    void pause();

    /**
     * Pauses the broadcast at the user's request; play() resumes it.
     */
    void stop();

    void onDestroy();

    /**
     * 0 for an alarm clock, 1 for the time signal, 2 for the weather spoken on request.
     */
    int getType();
}
