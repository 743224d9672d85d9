package com.bellevio.weather.mvp.ui.view;

/**
 * View contract of the city management screen; it adds no methods to its parent interface.
 */
public interface CityManagementView extends MvpView {
}
