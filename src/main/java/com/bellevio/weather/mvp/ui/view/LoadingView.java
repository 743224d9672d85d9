package com.bellevio.weather.mvp.ui.view;

import com.miui.zeus.landingpage.sdk.rg;

public interface LoadingView extends rg {
    void showLoading();

    void hideLoading();

    /**
     * The result is a boxed Boolean, so callers may pass null.
     */
    void showLoadResult(Boolean result);
}
