/*
 * Shows a grid of cartoon items supplied by a presenter, over a background image downloaded at
 * runtime. onCreate builds the presenter and calls init. initViews sets the title, fills the grid
 * adapter from presenter.getCartoonItems() and starts the background load.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.zeus.landingpage.sdk.CartoonHelperPresenter;
import com.miui.zeus.landingpage.sdk.CartoonGridAdapter;
import com.miui.zeus.landingpage.sdk.CartoonHelperPresenterImpl;
import com.bellevio.weather.GlideApp;
import com.bellevio.weather.mvp.ui.view.MvpView;
import com.bellevio.weather.mvp.ui.view.custom.CustomGridView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;

public class CartoonHelperActivity extends BaseTitleActivity implements MvpView {

    private CartoonHelperPresenter presenter;
    private CustomGridView gridView;
    private CartoonGridAdapter adapter;
    private RelativeLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter must be assigned before presenter.init() and before initViews, which reads
        // presenter.getCartoonItems() for the grid data.
        presenter = new CartoonHelperPresenterImpl(this);
        presenter.init();
    }

    private void setupTitle() {
        setTitle(R.string.cartoon_helper_title);
        setTitleStyle(CommonTitleView.STYLE_DARK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page event on every resume, not only the first.
        Analytics.onEvent("CartoonHelperActivity");
    }

    @Override
    public void initViews() {
        setupTitle();
        backgroundLayout = findViewById(R.id.rl_bg_cartoon_helper);
        gridView = findViewById(R.id.gv_cartoon);
        adapter = new CartoonGridAdapter(this);
        adapter.setItems(presenter.getCartoonItems());
        gridView.setAdapter(adapter);
        // The image arrives asynchronously, so the callback checks isFinishingOrDestroyed before
        // touching backgroundLayout. If the activity is going away, the drawable is not applied.
        GlideApp.with(this)
                .load("https://static.weather.example/android/res/bg_cartoon_helper_tips.jpg")
                .fitCenter()
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        backgroundLayout.setBackground(resource);
                    }
                });
    }

    /**
     * Gives the MvpView contract the activity itself as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Layout holding rl_bg_cartoon_helper and gv_cartoon, which initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cartoon_helper;
    }
}
