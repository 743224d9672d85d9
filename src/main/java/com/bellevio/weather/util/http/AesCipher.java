/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS7 padding, through the Bouncy Castle
 * provider named "BC". The core methods take the key and IV, and for encryption the plaintext, as
 * Base64 strings. The RawKey variants take plain strings, Base64-encode their bytes in the
 * platform default charset, register the provider and delegate. After decoding, the key must be
 * 16, 24 or 32 bytes and the IV 16 bytes, as AES requires.
 */
package com.bellevio.weather.util.http;

import java.security.AlgorithmParameters;
import java.security.Security;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesCipher {

    /**
     * The provider must be registered before decrypt asks for "BC", or Cipher.getInstance throws
     * NoSuchProviderException; addProvider does nothing when the provider is already installed.
     */
    public static String decryptWithRawKey(String data, String key, String iv) throws Exception {
        Base64.Encoder encoder = Base64.getEncoder();
        String keyEnc = encoder.encodeToString(key.getBytes());
        String ivEnc = encoder.encodeToString(iv.getBytes());
        Security.addProvider(new BouncyCastleProvider());
        return decrypt(data, keyEnc, ivEnc);
    }

    /**
     * data is Base64 ciphertext; a wrong key, wrong IV or damaged input makes doFinal throw, for
     * example on bad padding.
     */
    public static String decrypt(String data, String key, String iv) throws Exception {
        Base64.Decoder decoder = Base64.getDecoder();

        //编码数据
        byte[] dataByte = decoder.decode(data);
        //秘钥
        byte[] keyByte = decoder.decode(key);
        //向量
        byte[] ivByte = decoder.decode(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        SecretKeySpec keySpec = new SecretKeySpec(keyByte, "AES");
        AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
        params.init(new IvParameterSpec(ivByte));
        cipher.init(Cipher.DECRYPT_MODE, keySpec, params); // 初始化

        byte[] resultByte = cipher.doFinal(dataByte);
        // The plaintext bytes are turned into text with the platform default charset.
        return new String(resultByte);
    }

    /**
     * Unlike decrypt, data is the Base64 of the plaintext bytes. For example, "abc" arrives as
     * "YWJj", decodes back to 3 bytes, is padded to one 16-byte block, and comes out as 24 Base64
     * characters.
     */
    public static String encrypt(String data, String key, String iv) throws Exception {
        Base64.Decoder decoder = Base64.getDecoder();

        //编码数据
        byte[] dataByte = decoder.decode(data);
        //秘钥
        byte[] keyByte = decoder.decode(key);
        //向量
        byte[] ivByte = decoder.decode(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        SecretKeySpec keySpec = new SecretKeySpec(keyByte, "AES");
        AlgorithmParameters params = AlgorithmParameters.getInstance("AES");
        params.init(new IvParameterSpec(ivByte));
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, params); // 初始化

        byte[] resultByte = cipher.doFinal(dataByte);

        return Base64.getEncoder().encodeToString(resultByte);

    }

    public static String encryptWithRawKey(String data, String key, String iv) throws Exception {
        Base64.Encoder encoder = Base64.getEncoder();
        String dataEnc = encoder.encodeToString(data.getBytes());
        String keyEnc = encoder.encodeToString(key.getBytes());
        String ivEnc = encoder.encodeToString(iv.getBytes());
        Security.addProvider(new BouncyCastleProvider());
        return encrypt(dataEnc, keyEnc, ivEnc);
    }
}
