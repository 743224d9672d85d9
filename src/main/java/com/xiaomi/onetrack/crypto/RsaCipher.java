/*
 * Encrypts byte arrays with an RSA public key parsed from X.509 encoded bytes, either the embedded
 * PUBLIC_KEY or a key the caller supplies. Both encrypt methods log failures and return null
 * instead of throwing.
 */
package com.xiaomi.onetrack.crypto;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    private static final String TAG = s.d(new byte[]{}, "");
    public static final String PUBLIC_KEY= s.d(new byte[]{}, "");

    private static final String TRANSFORMATION= s.d(new byte[]{}, "");
    private static final String PROVIDER=s.d(new byte[]{}, "");
    private static final String KEY_ALGORITHM=s.d(new byte[]{}, "");

    /**
     * Any failure, including a bad embedded key or a missing provider, is logged and null is
     * returned, so the declared exception never leaves this method.
     */
    public static byte[] encryptWithEmbeddedKey(byte[] bArr) throws Exception {
        String str = TAG;
        byte[] bArr2 = null;
        try {
            RSAPublicKey decodePublicKey = decodePublicKey(PUBLIC_KEY);
            Cipher instance = Cipher.getInstance(TRANSFORMATION, PROVIDER);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, decodePublicKey);
            bArr2 = instance.doFinal(bArr);
        } catch (Exception e) {
            Logger.error(Logger.formatTag(str),s.d(new byte[]{}, ""), e);
        }
        return bArr2;
    }

    private static RSAPublicKey parsePublicKey(byte[] bArr) throws Exception {
        KeyFactory instance = KeyFactory.getInstance(KEY_ALGORITHM);
        return (RSAPublicKey) instance.generatePublic(new X509EncodedKeySpec(bArr));
    }

    /**
     * bArr must be an X.509 encoded public key and bArr2 the plaintext. Unlike
     * encryptWithEmbeddedKey, the cipher comes from the default providers rather than PROVIDER.
     */
    public static byte[] encryptWithKey(byte[] bArr, byte[] bArr2) {
        String str = TAG;
        byte[] bArr3 = null;
        try {
            RSAPublicKey parsePublicKey = parsePublicKey(bArr);
            Cipher instance = Cipher.getInstance(TRANSFORMATION);
            instance.init(1, parsePublicKey);
            bArr3 = instance.doFinal(bArr2);
        } catch (Exception e) {
            Logger.error(str,s.d(new byte[]{}, ""), e);
        }
        return bArr3;
    }

    private static RSAPublicKey decodePublicKey(String str) throws Exception {
        KeyFactory instance;
        // From API 28 the key factory comes from the default providers; older levels request
        // PROVIDER by name.
        if (Build.VERSION.SDK_INT >= 28) {
            instance = KeyFactory.getInstance(KEY_ALGORITHM);
        } else {
            instance = KeyFactory.getInstance(KEY_ALGORITHM, PROVIDER);
        }
        // PUBLIC_KEY is text, so it is decoded to bytes before being wrapped in an X.509 spec.
        return (RSAPublicKey) instance.generatePublic(new X509EncodedKeySpec(WeatherDatabase.decode(str)));
    }
}
