/*
 * Holds the profile fields of one account as a DBFlow row. UserInfo_Table reads and writes these
 * fields through the getters and setters, keyed by uid.
 */
package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The signed-in user's profile from the server (UserInfoResponse.data), stored in the UserInfo table (adapter
 * UserInfo_Table) under the server uid.
 */
@Table(database = AppDatabase.class)
public class UserInfo {
    /**
     * Not autoincrement: the value given through setUid picks the row, so saving again with the
     * same uid targets the existing row instead of adding one.
     */
    @PrimaryKey
    private long uid;

    @Column
    private String name;

    @Column
    private String avatar;

    @Column
    private String inviteCode;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
