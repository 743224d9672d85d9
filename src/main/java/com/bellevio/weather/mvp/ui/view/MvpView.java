package com.bellevio.weather.mvp.ui.view;

/**
 * Base of every MVP view contract. The presenter calls {@link #initView()} once from its init step,
 * after the screen has set its layout, so the screen binds its views then.
 */
public interface MvpView {

    /**
     * The one "bind the views" hook. Screens override it under one of several names: initView
     * itself, or initViews, initData2 or setupViews, which this method runs by default. A screen
     * overrides only one of them; the others do nothing.
     */
    default void initView() {
        initViews();
        initData2();
        setupViews();
    }

    default void initViews() {
    }

    default void initData2() {
    }

    default void setupViews() {
    }
}
