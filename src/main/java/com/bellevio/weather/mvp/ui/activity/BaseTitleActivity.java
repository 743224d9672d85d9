/*
 * Adds a custom title bar, hosted in a Toolbar used as the support ActionBar, plus optional
 * loading and no-network views to the activities that extend it. onCreate fixes the order: inflate
 * getLayoutId, build the title view with createTitleView, call onTitleViewCreated, set up the
 * Toolbar (calling onToolbarCreated before setSupportActionBar), install the title view as the
 * ActionBar's custom view, run initData and finally look up the status views. The title, icon and
 * style setters all forward to titleView and do nothing while it is null. Options menus are
 * disabled for every subclass.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;
import com.bellevio.weather.mvp.ui.view.title.TitleBarView;
import com.bellevio.weather.util.DensityUtil;

public abstract class BaseTitleActivity extends BaseKpAdActivity {

    protected ActionBar actionBar;
    private Toolbar toolbar;
    protected TitleBarView titleView;
    private RelativeLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    private Button retryButton;

    /**
     * Read at click time by the wrapper installed in setRetryListener, so replacing it needs no
     * new button listener.
     */
    private View.OnClickListener retryListener;

    /**
     * 在 Toolbar 设为 ActionBar 之前回调，子类可在此处理 Toolbar
     */
    protected void onToolbarCreated(Toolbar toolbar) {

    }

    /**
     * Receives whatever createTitleView returned, before the Toolbar is set up, so the view is not
     * yet attached and may be null.
     */
    protected void onTitleViewCreated(TitleBarView titleBarView) {

    }

    /**
     * Default layout; a subclass layout needs a view with id toolbar for the ActionBar and the
     * custom title to appear.
     */
    protected int getLayoutId() {
        return R.layout.base_title_activity;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            onToolbarCreated(toolbar);

            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Runs after titleView is assigned in onCreate, so the default title goes to the custom
        // title view when there is one, else to the framework title.
        setTitle(getDefaultTitle());
    }

    private void initStatusViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
        retryButton = (Button) findViewById(R.id.retry_btn);
    }

    protected TitleBarView createTitleView() {
        return CommonTitleView.create(this);
    }

    protected String getDefaultTitle() {
        return getString(R.string.app_name);
    }

    public void hideLoading() {
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void hideNoNetwork() {
        if(noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called after the action bar is set up but before initStatusViews, so showNoNetwork or
     * hideLoading called from here find null fields and do nothing.
     */
    protected void initData() {

    }

    /**
     * A TitleBarView that is a View replaces the ActionBar's home, title and icon with itself at
     * full size; null brings back the standard title and up arrow; any other value leaves the bar
     * and titleView untouched. Without a Toolbar, actionBar is null and nothing happens.
     */
    public <V extends TitleBarView> void setupActionBar(V titleView) {
        if (actionBar == null) {
            return;
        }
        if (titleView instanceof View) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT
            );
            actionBar.setCustomView((View) titleView, layoutParams);
            // Zeroing the Toolbar's content insets lets the custom view span the full width
            // instead of starting after the default start inset.
            if (((View) titleView).getParent() instanceof Toolbar){
                ((Toolbar) ((View) titleView).getParent()).setContentInsetsAbsolute(0,0);
            }
            this.titleView = titleView;
        } else if (titleView == null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * The button only gets its handler if the status views were already found, that is after
     * onCreate; an earlier call just stores the listener. Passing null leaves taps doing nothing.
     */
    public void setRetryListener(View.OnClickListener retryListener) {
        if(retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BaseTitleActivity.this.retryListener != null) {
                        BaseTitleActivity.this.retryListener.onClick(v);
                    }
                }
            });
        }
        this.retryListener = retryListener;
    }

    public void setRightIconView(int imageResId) {
        ImageView menView = new ImageView(this);
        // Builds a 20dp square icon; it is only shown if a title view exists.
        menView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 20)));
        menView.setImageResource(imageResId);
        setRightTitleView(menView);
    }

    public void setRightClickListener(CommonTitleView.RightViewClickListener clickListener) {
        if (titleView != null) {
            titleView.setRightViewClickListener(clickListener);
        }
    }

    public void setTitleBackgroundColor(int color) {
        if (titleView != null) {
            titleView.setBackgroundColor(color);
        }
    }

    public void setRightIconRes(int res) {
        if (titleView != null) {
            titleView.setTitleRightIcon(res);
        }
    }

    public void setRightIconVisible(int visible) {
        if (titleView != null) {
            titleView.setTitleRightIconVisible(visible);
        }
    }

    public void setTitleStyle(int style) {
        if (titleView != null) {
            titleView.setTitleStyle(style);
        }
    }



    public void showNoNetwork() {
        if(noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        titleView = createTitleView();
        onTitleViewCreated(titleView);
        initToolbar();
        setupActionBar(titleView);
        initData();
        initStatusViews();

    }

    public void setLeftTitleView(View view) {
        if (titleView != null) {
            titleView.addLeftView(view, null);
        }
    }

    public void setRightTitleView(View view) {
        if (titleView != null) {
            titleView.addRightView(view, null);
        }
    }

    /**
     * Final and returning false, so no subclass can show an options menu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Final so subclasses cannot handle menu items here; returning false leaves the item to
     * default handling.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Unlike the CharSequence overload, this always updates the framework title as well as the
     * custom title view.
     */
    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setTitle(titleId);
        }
        super.setTitle(titleId);
    }
}
