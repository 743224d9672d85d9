/*
 * Holds the server's order fields as strings, timeStamp included, with getters only and no
 * setters. The values therefore reach the payment request exactly as the JSON delivered them.
 */
package com.bellevio.weather.db.model;

/**
 * A WeChat Pay order from the server, handed whole to WxShareHelper.pay for the PayReq.
 */
public class WxOrder {
    private String appId;

    private String partnerId;

    private String prepayId;

    private String packageValue;

    private String nonceStr;

    private String timeStamp;

    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
