package com.miui.zeus.landingpage.sdk;

/**
 * Base of every presenter. The screen builds its presenter with its view and calls init() once;
 * the screen forwards its own lifecycle calls to the matching methods, which do nothing unless the
 * presenter overrides them.
 */
public interface BasePresenter {

    void init();

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
