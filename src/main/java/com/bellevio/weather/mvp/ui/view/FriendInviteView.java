package com.bellevio.weather.mvp.ui.view;

import android.content.Context;

import com.bellevio.weather.db.model.FriendInviteData;

/**
 * View contract of the invite-friends screen. Its presenter gets only this view, so it takes the
 * context from it and asks it whether the page is gone before touching it.
 */
public interface FriendInviteView extends MvpView {

    void showInviteCode(FriendInviteData data);

    boolean isPageGone();

    Context getContext();
}
