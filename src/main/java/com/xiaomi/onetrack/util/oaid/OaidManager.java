/*
 * Keeps one OAID string in a process-wide singleton and fetches it on demand through getOaid. A
 * lookup is refused in the main process, returns the cached value once it is non-empty, and is
 * otherwise rate limited by shouldThrottle using retryCount and the static lastRequestTime. On
 * MIUI it asks DeviceIdUtil; elsewhere it tries ServiceOaidHelper, unless setSkipSecondary(true)
 * was called, and then ProviderOaidHelper. Each lookup that passes the throttle increments
 * retryCount, and resetRetryCount sets it back to zero.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.onetrack.util.AppUtil;
import com.xiaomi.onetrack.util.DeviceIdUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfoUtil;
import com.xiaomi.onetrack.util.oaid.helpers.ProviderOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.ServiceOaidHelper;

import ijiami_1011.s.s.s;

public class OaidManager {

    private static final String TAG = s.d(new byte[]{}, "");

    private static volatile OaidManager instance = null;
    /**
     * An empty string means no OAID is known yet; hasOaid and getOaid treat null and empty alike.
     */
    private volatile String oaid = "";
    private final int MAX_RETRY_COUNT = 3;
    private volatile int retryCount = 0;
    private static long lastRequestTime;
    private boolean skipSecondary = false;

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    public OaidManager() {
    }

    /**
     * Backs off by attempt count: at retryCount 0 it never waits; after 1, 2 or 3 attempts the
     * next one is refused until 3, 10 or 60 seconds of elapsedRealtime have passed since the last
     * allowed one, and above 3 it always refuses. Example: retryCount 2 with the last request 4000
     * ms ago gives 4000 < 10000, so true. So at most four lookups run before resetRetryCount is
     * called.
     */
    private boolean shouldThrottle() {
        if (retryCount > MAX_RETRY_COUNT) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        long interval = Math.abs(now - lastRequestTime);
        if (retryCount == 1) {
            if (interval < 3000) {
                return true;
            }
        } else if (retryCount == 2) {
            if (interval < 10000) {
                return true;
            }
        } else if (retryCount == 3) {
            if (interval < 60000) {
                return true;
            }
        }
        Logger.d(TAG, s.d(new byte[]{}, "") + retryCount);
        // Only an allowed lookup moves the timestamp, so refused calls do not extend the wait.
        lastRequestTime = now;
        return false;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public boolean hasOaid() {
        return oaid != null && !oaid.equals("");
    }

    public void setSkipSecondary(boolean skipSecondary) {
        this.skipSecondary = skipSecondary;
        Logger.d(TAG, s.d(new byte[]{}, "") + this.skipSecondary);
    }

    public String getOaid(Context context) {
        synchronized (oaid) {
            // Lookups are not allowed in the main process: debug builds throw
            // IllegalStateException, others log and return an empty string without touching
            // retryCount.
            if (AppUtil.isMainProcess()) {
                if (Logger.DEBUG) {
                    throw new IllegalStateException(s.d(new byte[]{}, ""));
                } else {
                    Logger.e(TAG, s.d(new byte[]{}, ""));
                    return "";
                }
            }

            if (oaid != null && !oaid.equals("")) {
                return oaid;
            }

            if (shouldThrottle()) {
                Logger.d(TAG, s.d(new byte[]{}, ""));
                // A throttled call returns the cached value unchanged and does not count as an
                // attempt.
                return oaid;
            }

            if (SystemInfoUtil.isMiui()) {
                // On MIUI the result is stored even when empty, and the service and provider
                // helpers are not tried.
                oaid = DeviceIdUtil.getOaid(context);
                retryCount++;
                return oaid;
            } else {
                // The service helper's answer is kept only when non-empty; otherwise control falls
                // through to the provider helper.
                if (!skipSecondary) {
                    ServiceOaidHelper serviceOaidHelper = new ServiceOaidHelper();
                    String serviceOaid = serviceOaidHelper.getOaid(context);
                    if (serviceOaid != null && !serviceOaid.equals("")) {
                        oaid = serviceOaid;
                        retryCount++;
                        return oaid;
                    }
                }
                ProviderOaidHelper providerOaidHelper = new ProviderOaidHelper();
                String providerOaid = providerOaidHelper.getOaid(context);
                if (providerOaid != null && !providerOaid.equals("")) {
                    oaid = providerOaid;
                    retryCount++;
                    return oaid;
                }
            }

            // Both helpers came back empty, yet the attempt still counts toward the throttle.
            retryCount++;
            return oaid;
        }
    }
}
