package com.bellevio.weather.mvp.ui.view;

import android.content.Context;

/**
 * View contract of the enter-invite-code screen. Its presenter gets only this view, so it takes
 * the context from it, asks it whether the screen is gone and closes it after a submit.
 */
public interface InviteCodeView extends MvpView {

    boolean isActivityGone();

    void closePage();

    Context getContext();
}
