package com.bellevio.weather.db.model;

/**
 * The user's invite code, shown on the invite page.
 */
public class FriendInviteData {
    private String code;

    public String getCode() {
        return code;
    }
}
