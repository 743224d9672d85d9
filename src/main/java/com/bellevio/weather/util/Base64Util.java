/*
 * Decodes Base64 text into a string, returning an empty string for null or empty input.
 */
package com.bellevio.weather.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    public static String decodeBase64(String str) {
        if(StringUtils.isEmpty(str)){
            return "";
        }
        String result = "";
        try {
            byte[] encode = str.getBytes("UTF-8");
            // The decoded bytes are turned into text with the platform's default charset.
            result = new String(Base64.decode(encode,Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
