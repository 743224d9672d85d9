// Stand-in for Xiaomi's MiMo ad SDK com.miui.zeus.mimo.sdk.TemplateAd (mimo-ad-sdk 5.x), a feed (template) ad.
// No ads are served here: load() answers onAdLoadFailed on the main looper, and show() without a loaded ad answers
// onAdRenderFailed. Nothing is added to the container.
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TemplateAd {
    /** The error code given when there is no ad to load or show. */
    public static final int ERROR_NO_AD = 204;

    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int errorCode, String errorMsg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public TemplateAd() {
    }

    public void load(final String tagId, final TemplateAdLoadListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdLoadFailed(ERROR_NO_AD, "no ad for tag " + tagId);
                }
            }
        });
    }

    public void show(ViewGroup container, final TemplateAdInteractionListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdRenderFailed(ERROR_NO_AD, "no ad loaded");
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
