package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus when the server has confirmed an active VIP membership, after a purchase
 * or a refresh of the VIP info.
 */
public class VipChangedEvent {
}
