package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.FriendInviteData;

/**
 * Presenter contract of the invite-friends screen (FriendInviteActivity).
 */
public interface FriendInvitePresenter extends BasePresenter {

    /**
     * The user's invite data, or null until the server has answered.
     */
    FriendInviteData getInviteData();

    /**
     * Invites a friend: shares the invite code to a WeChat chat.
     */
    void shareInviteCode();
}
