/*
 * Holds constant name, value, type and time key strings and a default integer code of zero.
 */
package com.xiaomi.onetrack.network;

import ijiami_1011.s.s.s;

public class HttpConstants {
    public final static String KEY_NAME = s.d(new byte[]{}, "");
    public final static String KEY_VALUE = s.d(new byte[]{}, "");
    public final static String KEY_TYPE = s.d(new byte[]{}, "");
    public final static String KEY_TIME = s.d(new byte[]{}, "");
    public static final int DEFAULT_CODE = 0;
}
