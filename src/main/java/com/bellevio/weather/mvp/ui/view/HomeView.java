package com.bellevio.weather.mvp.ui.view;

/**
 * View contract of the home (weather) tab. Its presenter calls initView() and then
 * initListeners(), which needs the views initView found.
 */
public interface HomeView extends MvpView {

    void initListeners();
}
