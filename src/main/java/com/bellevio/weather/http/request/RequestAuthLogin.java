package com.bellevio.weather.http.request;

/**
 * Body of the login call; the auth code itself travels in the query, because the interceptor
 * replaces every header.
 */
public class RequestAuthLogin {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
