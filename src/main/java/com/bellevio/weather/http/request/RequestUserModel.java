/*
 * Write-only pair of auth code and push id; it has setters and no getters.
 */
package com.bellevio.weather.http.request;

public class RequestUserModel {
    private String authCode;
    private String pushId;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
