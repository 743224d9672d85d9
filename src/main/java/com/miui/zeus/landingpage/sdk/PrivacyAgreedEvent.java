package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when the user has agreed to the privacy policy.
 */
public class PrivacyAgreedEvent {
}
