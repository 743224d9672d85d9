package com.bellevio.weather.http.response;

import com.bellevio.weather.db.model.UserInfo;

/**
 * Reply {"code":0,"msg":"ok","data":...} whose data is the signed-in user's profile.
 */
public class UserInfoResponse {
    private int code;
    private String msg;
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
