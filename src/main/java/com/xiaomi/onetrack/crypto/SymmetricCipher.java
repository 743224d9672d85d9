package com.xiaomi.onetrack.crypto;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES: CloudConfig sends a fresh key (wrapped with the server's RSA key) and decrypts the answer with it.
 */
public class SymmetricCipher {
    private static final String ALGORITHM = "AES";

    private SymmetricCipher() {
    }

    public static byte[] generateKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
        generator.init(128);
        return generator.generateKey().getEncoded();
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }
}
