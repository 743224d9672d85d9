package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when the cartoon character has been created on the weather background.
 */
public class CartoonEvent {
}
