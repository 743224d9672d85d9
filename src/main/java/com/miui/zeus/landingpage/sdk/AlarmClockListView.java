package com.miui.zeus.landingpage.sdk;

/**
 * View contract of the alarm-clock list screen; it adds no methods to its parent interface.
 */
public interface AlarmClockListView extends rg {
}
