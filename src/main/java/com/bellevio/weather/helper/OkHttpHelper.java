/*
 * Lazily builds one OkHttpClient with a 15-second connect timeout and a 60-second read timeout,
 * and returns that same client to every caller.
 */
package com.bellevio.weather.helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client for plain downloads (theme zips), so they share a connection pool.
 */
public class OkHttpHelper {

    /**
     * Volatile so that a thread which sees a non-null instance also sees its client fully built;
     * the unlocked first check in getInstance depends on this.
     */
    private static volatile OkHttpHelper instance;

    private final OkHttpClient client;

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpHelper getInstance() {
        if (instance == null) {
            // The second check inside the lock handles two threads that both saw null: only the
            // first one through creates the instance.
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
