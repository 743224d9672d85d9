package com.miui.zeus.landingpage.sdk;

import android.content.Intent;

/**
 * Presenter contract of the main screen (MainActivity). Besides the life cycle it keeps the tab a
 * launch asks for and that tab's payload, which the screen reads on resume (S, L) and clears once
 * delivered (V, j).
 */
public interface MainPresenter extends BasePresenter {

    /**
     * Records where the screen was opened from; the screen passes "" once a tab has been shown.
     */
    void setLaunchSource(String source);

    /**
     * The pending tab ("tab_weather", "tab_profile") or "".
     */
    String getPendingTab();

    void setPendingTab(String tab);

    /**
     * The pending payload for that tab (a section of the weather page, a channel of the profile
     * page) or "".
     */
    String getPendingPayload();

    void setPendingPayload(String payload);

    /**
     * Reads a launch intent: widget, permanent notification, push popup or an alert for a city.
     */
    void handleLaunchIntent(Intent intent);
}
