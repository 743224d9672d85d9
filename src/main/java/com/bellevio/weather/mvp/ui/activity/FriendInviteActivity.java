/*
 * Shows an invite-a-friend page: a background and a guide image loaded with Glide, the user's
 * invite code when the presenter supplies one, a button that copies the code to the clipboard and
 * another that hands sharing to the presenter. The presenter is created and initialised in
 * onCreate, told about onStart, and reports back through showInviteCode. onResume and onStop
 * bracket a page-timing analytics session, and onResume also styles the system bars. The layout
 * comes from getLayoutId and the title from getDefaultTitle.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.FriendInvitePresenter;
import com.miui.zeus.landingpage.sdk.FriendInvitePresenterImpl;
import com.bellevio.weather.GlideApp;
import com.bellevio.weather.db.model.FriendInviteData;
import com.bellevio.weather.mvp.ui.view.FriendInviteView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请朋友
 */

public class FriendInviteActivity extends BaseTitleActivity implements FriendInviteView, View.OnClickListener {

    private FriendInvitePresenter presenter;
    private ImageView backgroundImageView;
    private LinearLayout inviteCodeLayout;
    private TextView inviteCodeTextView;
    private TextView copyTextView;
    private TextView immInviteTextView;
    private View guideView;

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.invite_title);
    }

    /**
     * A null result leaves the views as they are; an empty code hides the whole code row, and a
     * non-empty one is formatted into my_invite_code and shown.
     */
    @Override
    public void showInviteCode(FriendInviteData data) {
        if (data == null) {
            return;
        }
        if (StringUtils.isNotEmpty(data.getCode())) {
            inviteCodeTextView.setText(getString(R.string.my_invite_code, data.getCode()));
            inviteCodeLayout.setVisibility(View.VISIBLE);
        } else {
            inviteCodeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Used by the image callbacks below so that a late download never sets a drawable on an
     * activity that is finishing or already destroyed.
     */
    @Override
    public boolean isPageGone() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, dispatched on view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_copy:
                // Nothing is copied, and no toast is shown, until the presenter holds invite data;
                // the clip holds the raw code, not the formatted label shown on screen.
                if (presenter.getInviteData() != null) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("invite_code", presenter.getInviteData().getCode());
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(this, getString(R.string.invite_code_copy_suc),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_imm_invite:
                presenter.shareInviteCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new FriendInvitePresenterImpl(this);
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onPageStart("sktq_friend_invite_shows");
        Map<String, String> params = new HashMap<>();
        // getStringExtra returns null when there is no from extra, so the map can hold null under
        // that key.
        if (getIntent() != null) {
            params.put("from", getIntent().getStringExtra("from"));
        }
        Analytics.onEvent("sktq_friend_invite_shows", params);

        // Applied on every resume: white status and navigation bars, with dark mode adjusted
        // automatically and the layout fitted to system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwarded after super.onStart, so the presenter starts once the activity itself has
        // started.
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the timing session opened in onResume; the page name must match the one passed to
        // onPageStart for the two calls to pair up.
        Analytics.onPageEnd("sktq_friend_invite_shows");
    }

    @Override
    public void initViews() {
        setTitleStyle(CommonTitleView.STYLE_DARK);
        backgroundImageView = findViewById(R.id.iv_invite_friend);
        inviteCodeLayout = findViewById(R.id.ll_invite_code);
        inviteCodeTextView = findViewById(R.id.tv_invite_code);
        copyTextView = findViewById(R.id.tv_copy);
        immInviteTextView = findViewById(R.id.tv_imm_invite);
        guideView = findViewById(R.id.v_invite_friend_guide);

        copyTextView.setOnClickListener(this);
        immInviteTextView.setOnClickListener(this);

        // Each image is set as a view background through its own target rather than loaded into
        // the view directly; the callback returns early if the page is already gone, since the
        // download can finish after the user leaves.
        GlideApp.with(this)
                .load("https://static.weatherapp.example/android/res/bg_invite_friend.jpg")
                .fitCenter()
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (isPageGone()) {
                            return;
                        }
                        backgroundImageView.setBackground(resource);
                    }
                });
        GlideApp.with(this)
                .load("https://static.weatherapp.example/android/res/invite_friend_guide.jpg")
                .fitCenter()
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (isPageGone()) {
                            return;
                        }
                        guideView.setBackground(resource);
                    }
                });
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the Context the view contract asks for.
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_invite;
    }
}
