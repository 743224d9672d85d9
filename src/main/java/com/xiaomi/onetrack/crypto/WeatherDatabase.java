package com.xiaomi.onetrack.crypto;

import android.util.Base64;

/**
 * Despite its name (which is how the code calls it), the SDK's Base64 codec: CloudConfig and RsaCipher
 * encode keys for the request and decode keys from the answer and from RsaCipher's embedded key.
 */
public class WeatherDatabase {

    private WeatherDatabase() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return data == null ? new byte[0] : Base64.decode(data, Base64.NO_WRAP);
    }
}
