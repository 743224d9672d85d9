/*
 * View contract to show or hide loading and report a Boolean result.
 */
package com.bellevio.weather.mvp.ui.view;

public interface LoadingView extends MvpView {
    void showLoading();

    void hideLoading();

    void showLoadResult(Boolean result);
}
