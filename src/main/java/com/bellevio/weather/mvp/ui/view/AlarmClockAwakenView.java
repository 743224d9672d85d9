package com.bellevio.weather.mvp.ui.view;

/**
 * View contract of the alarm-clock ringing screen.
 */
public interface AlarmClockAwakenView extends MvpView {

    void setProgressOffset(int offset);

    void onStopAlarm();
}
