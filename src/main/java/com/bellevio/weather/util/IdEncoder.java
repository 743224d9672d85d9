package com.bellevio.weather.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes device identifiers for the "token" request header: the UTF-8 bytes in Base64 on one line
 * (no wrapping, so the value is a valid header). {@link Base64Util#decodeBase64} reverses it.
 */
public class IdEncoder {

    /**
     * Null is encoded as "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
