/*
 * Wraps the native weather library, which is loaded when the class is first initialised.
 * getInstance runs initNativeLib once under the lock, with the app context and debug flag, before
 * creating and returning the shared instance that makes the native calls.
 */
package com.bellevio.weather.manager;

import android.content.Context;

import com.bellevio.weather.WeatherApplication;

public class WeatherNativeManager {

    static {
        System.loadLibrary("weather");
    }

    private volatile static WeatherNativeManager instance;

    public static WeatherNativeManager getInstance() {
        if (instance == null) {
            synchronized (WeatherNativeManager.class) {
                if (instance == null) {
                    initNativeLib(WeatherApplication.getAppContext(), com.blankj.utilcode.util.AppUtils.isAppDebug());
                    instance = new WeatherNativeManager();
                }
            }
        }
        return instance;
    }

    private static native void initNativeLib(Context context, boolean isDebug);

    public native String getEncryptByKey(String key);

    public native int checkAuth();

}
