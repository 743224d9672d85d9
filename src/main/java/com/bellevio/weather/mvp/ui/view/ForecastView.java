package com.bellevio.weather.mvp.ui.view;

/**
 * View contract of the multi-day forecast screen; it adds no methods to its parent interface.
 */
public interface ForecastView extends MvpView {
}
