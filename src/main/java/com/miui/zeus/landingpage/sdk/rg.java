package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.mvp.ui.view.MvpView;

/**
 * The base MVP view under its short name: the same role as {@link MvpView}, which holds the
 * members. w() is the short name of the bind-the-views hook.
 */
public interface rg extends MvpView {

    default void w() {
        initView();
    }
}
