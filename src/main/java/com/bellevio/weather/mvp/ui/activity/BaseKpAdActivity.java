package com.bellevio.weather.mvp.ui.activity;

import android.content.Context;

/**
 * Base of the content screens that may carry a splash ("kp") ad when the app comes back to the
 * front. No ad SDK is wired in, so the ad part shows nothing; the rest is {@link BaseActivity}.
 */
public class BaseKpAdActivity extends BaseActivity {

    /**
     * The screen itself, for presenters and helpers that take the view as their context.
     */
    public Context getContext() {
        return this;
    }
}
