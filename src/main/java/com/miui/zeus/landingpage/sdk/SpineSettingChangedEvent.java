package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when the animated-background settings have changed.
 */
public class SpineSettingChangedEvent {
}
