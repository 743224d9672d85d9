package com.bellevio.weather.mvp.ui.view;

/**
 * View contract of the weather-warning screen; it adds no methods to its parent interface.
 */
public interface AlarmView extends MvpView {
}
