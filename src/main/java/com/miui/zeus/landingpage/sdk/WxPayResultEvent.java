package com.miui.zeus.landingpage.sdk;

/**
 * Posted on the event bus with the result of a WeChat payment.
 */
public class WxPayResultEvent {

    /**
     * 0 the payment went through (the VIP state still has to be checked with the server), 1 it
     * failed.
     */
    public int status;
}
