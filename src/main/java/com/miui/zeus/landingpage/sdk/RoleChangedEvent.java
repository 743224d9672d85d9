package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when the user has chosen another assistant role.
 */
public class RoleChangedEvent {
}
