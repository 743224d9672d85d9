package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.mvp.ui.view.MvpView;

/**
 * View contract of the alarm-clock list screen; it adds no methods to its parent interface.
 */
public interface AlarmClockListView extends MvpView {
}
