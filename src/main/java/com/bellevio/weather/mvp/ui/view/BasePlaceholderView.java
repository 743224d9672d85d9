/*
 * View contract that adds no methods of its own to MvpView.
 */
package com.bellevio.weather.mvp.ui.view;

public interface BasePlaceholderView extends MvpView {
}
