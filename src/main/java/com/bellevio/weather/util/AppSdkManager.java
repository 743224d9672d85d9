package com.bellevio.weather.util;

import android.app.Activity;
import android.app.Application;

/**
 * Lifecycle of the app's outside SDKs, driven by BaseActivity: init when an activity is created,
 * release when it is destroyed. The SDKs that need a start (ads, push, speech, sharing) start on
 * their own first use, so nothing outside is started here; this keeps count of the live activities
 * and knows whether the app-wide part is up.
 */
public class AppSdkManager {

    private static final String TAG = "AppSdkManager";

    private static Application application;

    private static int activityCount;

    /**
     * The first call of a process (or the first after every activity was released) sets the
     * app-wide part up; later calls only count the activity.
     */
    public static synchronized void init(Application app) {
        if (application == null && app != null) {
            application = app;
            LogUtil.d(TAG, "init " + app.getPackageName());
        }
        activityCount++;
    }

    /**
     * When the last activity goes, the app-wide part is released with it.
     */
    public static synchronized void release(Activity activity) {
        if (activityCount > 0) {
            activityCount--;
        }
        if (activityCount == 0 && application != null) {
            LogUtil.d(TAG, "release after " + activity.getClass().getSimpleName());
            application = null;
        }
    }
}
