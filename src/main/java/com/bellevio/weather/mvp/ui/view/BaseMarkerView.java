/*
 * MVP view type that declares no methods beyond those of MvpView.
 */
package com.bellevio.weather.mvp.ui.view;

public interface BaseMarkerView extends MvpView {
}
