package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * This device's user: device ids, push id and the WeChat account fields. One row (id 1) of the User table, loaded
 * on first use and saved through DbHelper.saveUser.
 */
@Table(database = AppDatabase.class)
public class User {
    private static User instance;

    @PrimaryKey
    private int id;

    @Column
    private String mac;

    @Column
    private String imei;

    @Column
    private String pushId;

    @Column
    private String jwsToken;

    @Column
    private String authCode;

    @Column
    private String nickName;

    @Column
    private String minHeadImgUrl;

    @Column
    private String signature;

    /** 1 male, 2 female, 0 unknown. */
    @Column
    private int sex;

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    public String getPushId() {
        return pushId;
    }

    public String getJwsToken() {
        return jwsToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMinHeadImgUrl() {
        return minHeadImgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public User() {
        id = 1;
    }

    /** The stored user, or a new empty one when none is stored yet. */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = SQLite.select().from(User.class).querySingle();
            if (instance == null) {
                instance = new User();
            }
        }
        return instance;
    }

    public String getSexCN() {
        return sex == 1 ? "男" : sex == 2 ? "女" : "未知";
    }

    /** Fills the signed-in account's fields from what sign-in stores (its token and profile) and stores the result. */
    public void signIn(String jwsToken, UserInfo userInfo) {
        this.jwsToken = jwsToken;
        nickName = userInfo.getName();
        minHeadImgUrl = userInfo.getAvatar();
        FlowManager.getModelAdapter(User.class).save(this);
    }

    /** Clears the signed-in account's fields (device ids and push id stay) and stores the result. */
    public void logout() {
        jwsToken = null;
        authCode = null;
        nickName = null;
        minHeadImgUrl = null;
        signature = null;
        sex = 0;
        FlowManager.getModelAdapter(User.class).save(this);
    }
}
