package com.miui.zeus.landingpage.sdk;

/**
 * Presenter contract of the settings hub (SettingsActivity).
 */
public interface SettingsPresenter extends BasePresenter {

    /**
     * Opens the voice alarm clocks (the alarm-clock icon of the settings page).
     */
    void openAlarmClocks();
}
