/*
 * Holds a string value and an int code, stamped with an expiry time one day after construction.
 */
package com.miui.zeus.landingpage.sdk;

class ValueData {
  public String value;
  public int code;
  public long expireTime;

  public ValueData(String value, int code) {
    this.value = value;
    this.code = code;
    // valid for one day
    this.expireTime = System.currentTimeMillis() + 86400000L;
  }

  @Override
  public String toString() {
    // The expiry timestamp is printed under the label "expired".
    return "ValueData{" +
            "value='" + value + '\'' +
            ", code=" + code +
            ", expired=" + expireTime +
            '}';
  }
}
