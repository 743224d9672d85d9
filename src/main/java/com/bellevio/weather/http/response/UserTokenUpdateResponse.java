package com.bellevio.weather.http.response;

/**
 * Reply to a token update: echoes the device values the server has stored.
 */
public class UserTokenUpdateResponse {
    private int code;
    private String msg;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String imei;
        private String pushId;

        public String getImei() {
            return imei;
        }

        public String getPushId() {
            return pushId;
        }
    }
}
