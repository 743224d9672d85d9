/*
 * View contract for a web page screen: tab selection, URL loading, title, and refresh toggle.
 */
package com.bellevio.weather.mvp.ui.view;

public interface WebPageView extends MvpView {
    void setTabSelected(int index, boolean isSelected);
    void loadUrl(String url);
    void setPageTitle(String title);
    void setRefreshEnabled(boolean enabled);
}
