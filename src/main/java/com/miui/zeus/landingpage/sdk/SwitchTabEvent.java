package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus to switch the main screen to another tab.
 */
public class SwitchTabEvent {

    private final int tab;

    public SwitchTabEvent(int tab) {
        this.tab = tab;
    }

    /**
     * The code of the tab to switch to.
     */
    public int getTab() {
        return tab;
    }
}
