package com.bellevio.weather.http.response;

import com.bellevio.weather.db.model.UserTokenData;

/**
 * Reply {"code":0,"msg":"ok","data":...} whose data is a token issued by new-token, login, refresh and log-off.
 */
public class UserNewTokenResponse {
    private int code;
    private String msg;
    private UserTokenData data;

    public UserTokenData getData() {
        return data;
    }
}
