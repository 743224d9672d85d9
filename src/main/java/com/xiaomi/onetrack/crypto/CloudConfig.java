/*
 * Keeps a pair of values from a config endpoint and serves them from three tiers: an in-memory
 * JSONObject, a copy encrypted with KeyStoreCipher and saved through PreferenceStore, and a
 * network fetch. A fetch generates a fresh symmetric key, wraps it with RsaCipher and sends it.
 * The same key then decrypts the KEY_FIELD value in the reply before that value is cached and
 * persisted. One instance exists per process, and getConfigValues runs the tiered lookup.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ParamBuilder;
import com.xiaomi.onetrack.util.PreferenceStore;
import com.xiaomi.onetrack.util.SystemInfoUtil;

import ijiami_1011.s.s.s;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CloudConfig {
    private static final String TAG;
    private static final String REQUEST_PARAM;
    private static final String VALUE_FIELD;
    private static final String KEY_FIELD;
    /**
     * Returned by fetchConfig when the feature is disabled. It is never assigned to cachedConfig,
     * so each later load repeats the disabled check and callers see empty strings.
     */
    public static final JSONObject EMPTY_CONFIG = new JSONObject();
    /**
     * Holds the last config read from storage or fetched. It stays null until one succeeds, and a
     * failed fetch leaves it unchanged.
     */
    private JSONObject cachedConfig = null;
    /**
     * Reused on every getConfigValues call: index 0 holds the KEY_FIELD value and index 1 the
     * VALUE_FIELD value. Callers receive this same array, not a copy.
     */
    private String[] cachedValues = new String[2];
    private Context context;

    static {
        TAG = s.d(new byte[]{}, "");
        REQUEST_PARAM = s.d(new byte[]{}, "");
        VALUE_FIELD = s.d(new byte[]{}, "");
        KEY_FIELD = s.d(new byte[]{}, "");
    }

    /**
     * Private so that only InstanceHolder creates it; the application context is captured once and
     * reused for every key store operation.
     */
    private CloudConfig() {
        this.context = AppContext.getContext();
    }

    public static CloudConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    private void logCacheState() {
        // Picks one of two debug messages depending on whether both cached values are non-empty;
        // nothing is logged unless debug logging is on.
        if (Logger.debugEnabled) {
            String str = TAG;
            StringBuilder sb;
            if (!TextUtils.isEmpty(cachedValues[0]) && !TextUtils.isEmpty(cachedValues[1])) {
                sb = new StringBuilder();
                sb.append(s.d(new byte[]{}, ""));
                Logger.debug(str, sb.toString());
                return;
            }
            sb = new StringBuilder();
            sb.append(s.d(new byte[]{}, ""));
            Logger.debug(str, sb.toString());
        }
    }

    private JSONObject loadConfig() {
        // Lookup order is memory, then the encrypted copy in preferences, then the network. A copy
        // read from preferences is kept in memory so later calls skip decryption.
        JSONObject jSONObject = cachedConfig;
        if (jSONObject == null) {
            jSONObject = readCachedConfig();
            if (jSONObject != null) {
                cachedConfig = jSONObject;
            }
        }
        // fetchConfig is reached only when neither tier holds a config, and its result may be null
        // or EMPTY_CONFIG.
        return jSONObject == null ? fetchConfig() : jSONObject;
    }

    private JSONObject readCachedConfig() {
        // Any failure, such as a missing key store key or a damaged stored string, is printed and
        // turned into null, which makes loadConfig fall through to a network fetch.
        try {
            String encrypted = PreferenceStore.getEncryptedConfig();
            if (TextUtils.isEmpty(encrypted)) {
                return null;
            }
            String decrypt = KeyStoreCipher.decrypt(context, encrypted);
            return new JSONObject(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronized so two threads cannot interleave writes to the shared cachedValues array. A
     * null config yields empty strings, and org.json's optString also gives an empty string for a
     * missing field.
     */
    public synchronized String[] getConfigValues() {
        JSONObject loadConfig = loadConfig();
        String optString;
        String str = KEY_FIELD;
        if (loadConfig != null) {
            optString = loadConfig.optString(str);
        } else {
            optString = "";
        }
        cachedValues[0] = optString;
        String[] strArr = this.cachedValues;
        String str2 = VALUE_FIELD;
        String optString2;
        if (loadConfig != null) {
            optString2 = loadConfig.optString(str2);
        } else {
            optString2 = "";
        }
        strArr[1] = optString2;
        logCacheState();
        return cachedValues;
    }

    // Sends a freshly generated key, wrapped with the embedded RSA key, and stores the returned values encrypted in the key store.
    public JSONObject fetchConfig() {
        try {
            // A disabled state returns before any key is generated or any request is sent.
            if (SystemInfoUtil.isDisabled(TAG)) {
                return EMPTY_CONFIG;
            }
            // These key bytes are kept to decrypt the reply below, so the reply must answer this
            // same request.
            byte[] bArr = SymmetricCipher.generateKey();
            String encodedKey = WeatherDatabase.encode(RsaCipher.encryptWithEmbeddedKey(bArr));
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put(REQUEST_PARAM, encodedKey);
            String postMap = HttpClient.postMap(ParamBuilder.getInstance().getConfigUrl(), hashMap, true);
            if (!TextUtils.isEmpty(postMap)) {
                JSONObject jSONObject = new JSONObject(postMap);
                // The reply counts only when its status field is 0 and its data object is present;
                // otherwise nothing is cached and the previous cachedConfig is returned.
                int optInt = jSONObject.optInt(s.d(new byte[]{}, ""));
                JSONObject optJSONObject = jSONObject.optJSONObject(s.d(new byte[]{}, ""));
                if (optInt == 0 && optJSONObject != null) {
                    String str = KEY_FIELD;
                    String optString = optJSONObject.optString(str);
                    String str2 = VALUE_FIELD;
                    String optString2 = optJSONObject.optString(str2);
                    // Both fields must be non-empty; a reply missing either one leaves memory and
                    // storage untouched.
                    if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2)) {
                        // Only the KEY_FIELD value is decrypted with this request's key; the
                        // VALUE_FIELD value is stored exactly as received.
                        String decryptedKey = WeatherDatabase.encode(SymmetricCipher.decrypt(WeatherDatabase.decode(optString), bArr));
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put(str, decryptedKey);
                        jSONObject2.put(str2, optString2);
                        cachedConfig = jSONObject2;
                        // Memory is updated before persisting. If persisting throws, the new
                        // config is still served in this process but is lost on restart, and the
                        // update time is not written.
                        PreferenceStore.setEncryptedConfig(KeyStoreCipher.encrypt(context, jSONObject2.toString()));
                        PreferenceStore.setConfigUpdateTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            String str4 = TAG;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(s.d(new byte[]{}, ""));
            sb2.append(e.toString());
            Logger.error(str4, sb2.toString());
        }
        return cachedConfig;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    public static final class InstanceHolder {
        private static final CloudConfig INSTANCE = new CloudConfig();

        private InstanceHolder() {
        }

        public static CloudConfig getInstance() {
            return INSTANCE;
        }
    }
}
