package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

/**
 * The app's session token from the server (UserNewTokenResponse.data), stored in the UserTokenData table (adapter
 * UserTokenData_Table) under the uid of the nested sktq token.
 */
@Table(database = AppDatabase.class)
public class UserTokenData {
    @PrimaryKey
    private long uid;

    @Column
    private String token;

    /** Stored in its own table. */
    private UserSktqToken sktqToken;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserSktqToken getSktqToken() {
        return sktqToken;
    }

    public void setSktqToken(UserSktqToken sktqToken) {
        this.sktqToken = sktqToken;
    }

    /** The user's id on this app's server; stored in the UserSktqToken table. */
    @Table(database = AppDatabase.class)
    public static class UserSktqToken {
        @PrimaryKey
        private long uid;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }
}
