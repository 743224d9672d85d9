package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.db.model.GameUserCropData;
import com.bellevio.weather.db.model.UserInfo;

/**
 * Posted on the event bus when the login state or the user's data changes. The type says what
 * happened (1 login succeeded, 9 login failed, 4 the game crop data arrived); the user info or the
 * crop data comes with it where the type has one.
 */
public class LoginEvent {

    private final int type;
    private final UserInfo userInfo;
    private final GameUserCropData cropData;

    public LoginEvent(int type, UserInfo userInfo, GameUserCropData cropData) {
        this.type = type;
        this.userInfo = userInfo;
        this.cropData = cropData;
    }

    public LoginEvent(int type, GameUserCropData cropData) {
        this(type, null, cropData);
    }

    public int getType() {
        return type;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public GameUserCropData getCropData() {
        return cropData;
    }
}
