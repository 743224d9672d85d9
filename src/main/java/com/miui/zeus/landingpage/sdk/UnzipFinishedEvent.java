package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when a downloaded archive (a theme or scene) has been unpacked.
 */
public class UnzipFinishedEvent {

    private final String unzipId;

    public UnzipFinishedEvent(String unzipId) {
        this.unzipId = unzipId;
    }

    public String getUnzipId() {
        return unzipId;
    }
}
