/*
 * Encrypts and decrypts strings with an asymmetric key pair kept in a platform key store under
 * ALIAS. Each call opens the store and makes sure the pair exists. Encryption uses the
 * certificate's public key and decryption the stored private key, with Base64 text on the outside.
 * The pair is created on first need, on a path chosen by API level: the KeyPairGeneratorSpec
 * builder for levels 18 to 22, or reflective calls for 23 and up; below 18 no pair is made. Both
 * public methods are synchronized on the class, so key creation and use do not overlap.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {
    private static final String PROVIDER;
    private static final String UNUSED_ALGORITHM;
    private static final String TRANSFORMATION;
    private static final String ALIAS;
    public static final String EMPTY_STRING;

    static {
        PROVIDER = s.d(new byte[]{}, "");
        UNUSED_ALGORITHM = s.d(new byte[]{}, "");
        TRANSFORMATION = s.d(new byte[]{}, "");
        ALIAS = s.d(new byte[]{}, "");
        // Computed during static initialization, so a charset failure is logged under PROVIDER
        // here rather than surfacing later.
        EMPTY_STRING = createDefaultString();
    }

    public static synchronized String encrypt(Context context, String data) throws Exception {
        // The key store must be loaded, here with no parameters, before aliases or certificates
        // can be read.
        Cipher cipher=Cipher.getInstance(TRANSFORMATION);
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        keyStore.load((KeyStore.LoadStoreParameter) null);
        ensureKeyPair(context,keyStore);
        Certificate certificate=keyStore.getCertificate(ALIAS);
        // No certificate means no key pair exists, for example below API 18 or after a failed
        // generation, so the method returns null instead of throwing.
        if(null!=certificate){
            cipher.init(Cipher.ENCRYPT_MODE,certificate.getPublicKey());
            // Base64.DEFAULT output may contain line breaks; decrypt decodes with the same flag,
            // so the two must stay matched.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(s.d(new byte[]{}, ""))), Base64.DEFAULT);
        }else{
            return null;
        }
    }

    public static synchronized String decrypt(Context context, String data) throws Exception {
        Cipher cipher=Cipher.getInstance(TRANSFORMATION);
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        keyStore.load((KeyStore.LoadStoreParameter) null);
        ensureKeyPair(context, keyStore);
        // The key is read with no password. The ciphertext must come from encrypt with the same
        // alias and transformation, and a mismatch reaches the caller as an exception.
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(ALIAS, null));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), s.d(new byte[]{}, ""));
    }

    private static String createDefaultString() {
        byte[] bArr = {};
        String str = "";
        try {
            // Decodes a fixed byte array with a named charset; if the charset is rejected, the
            // error is logged and the fallback is returned.
            return new String(bArr, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            Logger.error(PROVIDER, e.getMessage());
            return str;
        }
    }

    private static void ensureKeyPair(Context context, KeyStore keyStore) {
        try {
            // Generation runs only when the alias is missing, so an existing pair is reused across
            // calls and restarts.
            if (!keyStore.containsAlias(ALIAS)) {
                int valueOf = Build.VERSION.SDK_INT;
                // Below API 18 no pair is created, and encrypt then returns null.
                if (valueOf < 18) {
                    return;
                }
                if (valueOf < 23) {
                    generateKeyPairViaSpec(context);
                } else {
                    generateKeyPairViaReflection();
                }
            }
        } catch (Throwable th) {
            // Any Throwable, including a LinkageError from the reflective path, is logged and
            // swallowed. Callers continue and fail later when the key is absent.
            Logger.error(PROVIDER, s.d(new byte[]{}, ""), th);
        }
    }

    @TargetApi(18)
    private static void generateKeyPairViaSpec(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar instance = new GregorianCalendar();
        Calendar instance2 = new GregorianCalendar();
        // Field 1 is Calendar.YEAR, so the certificate is valid from now until one year from now.
        instance2.add(1, 1);
        KeyPairGeneratorSpec build = new KeyPairGeneratorSpec.Builder(context).setAlias(ALIAS).setSubject(new X500Principal(s.d(new byte[]{}, ""))).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(instance.getTime()).setEndDate(instance2.getTime()).build();
        // The generator comes from the same PROVIDER as the key store that encrypt and decrypt
        // open.
        KeyPairGenerator instance3 = KeyPairGenerator.getInstance(s.d(new byte[]{}, ""), PROVIDER);
        instance3.initialize(build);
        instance3.generateKeyPair();
    }

    // Builds the key generation spec and the generator through reflection, looking all classes and members up by name.
    private static void generateKeyPairViaReflection() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        Class<?> cls = Class.forName(s.d(new byte[]{}, ""));
        if (cls != null) {
            // The spec object is built with the alias and an int formed by OR-ing two static int
            // fields read from a second class.
            Constructor declaredConstructor =cls.getConstructor(new Class[]{String.class, Integer.TYPE});
            Class<?> cls2 = Class.forName(s.d(new byte[]{}, ""));
            int i = cls2.getDeclaredField(s.d(new byte[]{}, "")).getInt(null);
            int i2 = cls2.getDeclaredField(s.d(new byte[]{}, "")).getInt(null);
            Object instance = declaredConstructor.newInstance(new Object[]{ALIAS, Integer.valueOf(i | i2)});
            // Two String[] setters are invoked on the builder: the first with two static string
            // fields and the second with one, all read from the second class.
            Method method = cls.getMethod(s.d(new byte[]{}, ""), new Class[]{String[].class});
            Object[] objArr = new Object[1];
            objArr[0] = new String[]{(String) cls2.getDeclaredField(s.d(new byte[]{}, "")).get(null), (String) cls2.getDeclaredField(s.d(new byte[]{}, "")).get(null)};
            method.invoke(instance, objArr);
            Method method2 = cls.getMethod(s.d(new byte[]{}, ""), new Class[]{String[].class});
            Object[] objArr2 = new Object[1];
            objArr2[0] = new String[]{(String) cls2.getDeclaredField(s.d(new byte[]{}, "")).get(null)};
            method2.invoke(instance, objArr2);
            // A no-argument method turns the builder into the spec object passed to the generator
            // below.
            Object invoke = cls.getMethod(s.d(new byte[]{}, ""), new Class[0]).invoke(instance, new Object[0]);
            Class<?> cls3 = Class.forName(s.d(new byte[]{}, ""));
            if (cls3 != null) {
                // The generator comes from a static factory that takes an algorithm name and
                // PROVIDER. It is then initialized with the spec through a method taking an
                // AlgorithmParameterSpec.
                KeyPairGenerator keyPairGenerator = (KeyPairGenerator) cls3.getMethod(s.d(new byte[]{}, ""), new Class[]{String.class, String.class}).invoke(null, new Object[]{s.d(new byte[]{}, ""), PROVIDER});
                cls3.getMethod(s.d(new byte[]{}, ""), new Class[]{AlgorithmParameterSpec.class}).invoke(keyPairGenerator, new Object[]{invoke});
                keyPairGenerator.generateKeyPair();
            }
        }
    }
}
