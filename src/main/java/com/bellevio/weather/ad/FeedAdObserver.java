/*
 * Loads one template ad for a given ad id when its lifecycle owner is created, shows it inside the
 * supplied container when loading succeeds, and destroys it when the owner is destroyed. The
 * constructor builds both listeners before any load can start, so the load listener's reference to
 * the interaction listener is already set by the time onAdLoaded runs. Control flows from onCreate
 * to loadAd, then to the SDK callback, then to show. The ad field is shared by loadAd, the load
 * callback and onDestroy.
 */
package com.bellevio.weather.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.miui.zeus.mimo.sdk.TemplateAd;

public class FeedAdObserver implements DefaultLifecycleObserver {

    private final String adId;
    /**
     * Created anew by loadAd and stays null until onCreate runs. onAdLoaded calls show on it, so
     * loadAd must assign it before the SDK reports success.
     */
    private TemplateAd ad;
    private TemplateAd.TemplateAdLoadListener loadListener;
    private TemplateAd.TemplateAdInteractionListener interactionListener;

    private final Context context;
    private final FrameLayout adContainer;

    public FeedAdObserver(Context context, FrameLayout adContainer, String adId) {
        this.adId = adId;
        this.context = context;
        this.adContainer = adContainer;

        ScreenUtils.getScreenWidth();
        SizeUtils.dp2px(30F);
        SizeUtils.dp2px(250F);

        loadListener = new TemplateAd.TemplateAdLoadListener() {

            @Override
            public void onAdLoaded() {
                LogUtils.i("FeedAd", "onAdLoaded");
                // The container is made visible only on a successful load. A failed load sets it
                // to GONE so the empty slot takes no layout space.
                adContainer.setVisibility(View.VISIBLE);
                ad.show(adContainer, interactionListener);
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                LogUtils.i("FeedAd", "onAdLoadFailed errorCode=" + i + ", errorMessage=" + s);
                adContainer.setVisibility(View.GONE);
            }

        };
        interactionListener = new TemplateAd.TemplateAdInteractionListener() {

            @Override
            public void onAdClick() {
                LogUtils.i("FeedAd", "onAdClick");
            }

            @Override
            public void onAdDismissed() {
                LogUtils.i("FeedAd", "onAdDismissed");
            }

            @Override
            public void onAdRenderFailed(int i, String s) {
                LogUtils.i("FeedAd", "onAdRenderFailed errorCode=" + i + ",errorMsg=" + s);
            }

            @Override
            public void onAdShow() {
                LogUtils.i("FeedAd", "onAdShow");
            }
        };
    }

    private void loadAd() {
        ad = new TemplateAd();
        ad.load(adId, loadListener);
    }


    @Override
    public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
        loadAd();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
        // This is null when the owner is destroyed before onCreate ever started a load.
        if (ad != null) {
            ad.destroy();
        }
    }
}
