/*
 * Turns strings and byte arrays into message digests and renders them as hex text. Each public
 * helper chooses one of several digest algorithms, whose names are produced at call time, and for
 * strings a character encoding. It then passes the digest to encodeHex, which writes two
 * characters per byte from a lowercase or uppercase table. Failures differ by path: an unknown
 * algorithm becomes a RuntimeException, while sha256Hex logs the error and returns an empty
 * string.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    private static final String TAG;
    private static final char[] HEX_LOWER;
    private static final char[] HEX_UPPER;

    static {
        TAG = s.d(new byte[]{}, "");
        HEX_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        HEX_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    /**
     * NoSuchAlgorithmException is rethrown unchecked with only its message, so callers need no
     * throws clause but lose the original stack trace.
     */
    public static MessageDigest getDigest(String str) {
        try {
            return MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] digestStringToBytes(String str) {
        // getBytesWithCharset returns null for a null input or an unsupported charset, and that
        // null goes straight to the digest.
        return digestWithPrimary(getBytesWithCharset(str, s.d(new byte[]{}, "")));
    }

    public static String digestStringToHex(String str) {
        return toHexString(digestStringToBytes(str), true);
    }

    public static String digestStringToHexDefault(String str) {
        // Uses getDefaultDigest rather than the primary or secondary digest.
        return toHexString(digestStringWithDefault(str), true);
    }

    public static String digestStringToHexSha(String str) {
        return toHexString(digestStringToBytesSha(str), true);
    }

    public static byte[] digestStringToBytesSha(String str) {
        return digestWithSecondary(getBytesWithCharset(str, s.d(new byte[]{}, "")));
    }

    public static byte[] digestStringWithDefault(String str) {
        return getDefaultDigest().digest(getBytesWithCharset(str, s.d(new byte[]{}, "")));
    }

    // The hash the config requests send of the OAID: the one of these that is named a hash
    public static String hash(String str) {
        return hashStringOrEmpty(str);
    }

    public static String hashStringOrEmpty(String str) {
        // Null or empty input returns an empty string without hashing. Otherwise the bytes come
        // from the platform default charset, not a named one.
        return TextUtils.isEmpty(str) ? "" : sha256Hex(str.getBytes());
    }

    public static String digestBytesToHex(byte[] bArr) {
        return toHexString(digestWithPrimary(bArr), true);
    }

    private static MessageDigest getDefaultDigest() {
        return getDigest(s.d(new byte[]{}, ""));
    }

    /**
     * Despite its name, this hashes with the secondary digest, the one digestStringToBytesSha
     * uses, not getDefaultDigest.
     */
    public static String digestBytesToHexDefault(byte[] bArr) {
        return toHexString(digestWithSecondary(bArr), true);
    }

    public static String sha256Hex(byte[] bArr) {
        String str = "";
        if (bArr != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance(s.d(new byte[]{}, ""));
                instance.update(bArr);
                // Signum 1 makes the digest read as a positive number, so a high first byte does
                // not produce a minus sign. Leading zero bytes drop out of the value, and the
                // format pattern built below decides how it is printed.
                BigInteger bigInteger = new BigInteger(1, instance.digest());
                StringBuilder sb = new StringBuilder();
                sb.append(s.d(new byte[]{}, ""));
                str = String.format(sb.toString(), new Object[]{bigInteger});
            } catch (Exception e) {
                StringBuilder obj = new StringBuilder();
                obj.append(s.d(new byte[]{}, ""));
                obj.append(e);
                Logger.error(TAG, obj.toString());
            }
        }
        // Lowercased on both paths; a null input or any failure leaves the result as the empty
        // string.
        return str.toLowerCase();
    }

    private static MessageDigest getPrimaryDigest() {
        return getDigest(s.d(new byte[]{}, ""));
    }

    private static MessageDigest getSecondaryDigest() {
        return getDigest(s.d(new byte[]{}, ""));
    }

    public static byte[] digestWithSecondary(byte[] bArr) {
        return getSecondaryDigest().digest(bArr);
    }

    public static byte[] digestWithPrimary(byte[] bArr) {
        return getPrimaryDigest().digest(bArr);
    }

    /**
     * true selects lowercase digits, and every caller in this class passes true.
     */
    public static String toHexString(byte[] bArr, boolean z) {
        return new String(encodeHex(bArr, z ? HEX_LOWER : HEX_UPPER));
    }

    private static char[] encodeHex(byte[] bArr, char[] cArr) {
        int length = bArr.length;
        // Each byte needs two hex characters, so the output is twice the input length.
        char[] cArr2 = new char[(length << 1)];
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            int i3 = i + 1;
            // High nibble first, then low: byte 0xA5 gives index (0xA5 & 0xF0) >>> 4 = 10 and 0xA5
            // & 0x0F = 5, so "a5" with the lowercase table. The mask also strips sign extension,
            // so negative bytes index correctly.
            cArr2[i] = cArr[(bArr[i2] & 240) >>> 4];
            i = i3 + 1;
            cArr2[i3] = cArr[bArr[i2] & 15];
        }
        return cArr2;
    }



    private static byte[] getBytesWithCharset(String str, String str2) {
        byte[] bArr = null;
        // Null input returns null at once; an unsupported charset name also yields null rather
        // than an exception.
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes(str2);
        } catch (UnsupportedEncodingException unused) {
            return bArr;
        }
    }
}
