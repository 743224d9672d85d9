package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when the share switch has changed.
 */
public class ShareChangedEvent {
}
