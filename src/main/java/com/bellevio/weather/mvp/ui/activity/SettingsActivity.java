/*
 * Main settings screen. Each row either opens a SettingItemsActivity page by key, starts another
 * activity, or runs a local action such as clear-data or WeChat share. onCreate hands control to
 * the presenter; initView, from the view interface, finds the rows and attaches their listeners.
 * sourceType records which row last began a login-dependent flow. When a login event arrives over
 * RxBus, LoginChanged reads it to decide whether to open the account page or refresh the invite
 * label. Visibility of the share row is reported to analytics, both after the first layout and on
 * every scroll change.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.thread.EventThread;
import com.miui.zeus.landingpage.sdk.SettingsPresenterImpl;
import com.miui.zeus.landingpage.sdk.SettingsPresenter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.miui.zeus.landingpage.sdk.LoginEvent;
import com.miui.zeus.landingpage.sdk.FeatureSwitch;
import com.miui.zeus.landingpage.sdk.FloatWindowManager;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.view.custom.BlackLoadingDialog;
import com.bellevio.weather.mvp.ui.view.LoginDialog;
import com.bellevio.weather.mvp.ui.view.BasePlaceholderView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends BaseActivity implements BasePlaceholderView {
    private ImageView alarmClockIcon;
    private RelativeLayout accountLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout recommendLayout;
    private RelativeLayout bgLayout;
    private RelativeLayout autoUpdateLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout clearDataLayout;
    private TextView clearDataText;
    private RelativeLayout aboutLayout;
    private Toolbar toolbar;
    private SettingsPresenter presenter;
    private ScrollView scrollView;
    /**
     * 0 means no pending flow, 1 an account-row login, 2 an invite. Only LoginChanged reads it,
     * and it is reset by most row clicks and by the post in initView.
     */
    private int sourceType = 0;
    private RelativeLayout floatWindowLayout;

    private RelativeLayout inviteLayout;
    private TextView inviteSucText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The presenter is given this activity both as its context and as its view.
        presenter = new SettingsPresenterImpl(this, this);
        presenter.init();
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.settings_tool_bar);
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        scrollView = findViewById(R.id.sv_setting);

        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        accountLayout.setOnClickListener(view -> onAccountClick(view));

        messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(view -> onMessageClick(view));

        recommendLayout = (RelativeLayout) findViewById(R.id.recommend_layout);
        recommendLayout.setOnClickListener(view -> onRecommendClick(view));

        bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
        bgLayout.setOnClickListener(view -> onBgClick(view));

        autoUpdateLayout = (RelativeLayout) findViewById(R.id.auto_update_layout);
        autoUpdateLayout.setOnClickListener(view -> onAutoUpdateClick(view));

        findViewById(R.id.permission_layout).setOnClickListener(view -> onPermissionClick(view));
        findViewById(R.id.temp_corner_mark_layout).setOnClickListener(view -> onTempCornerMarkClick(view));

        clearDataLayout = (RelativeLayout) findViewById(R.id.clear_data_layout);
        clearDataText = (TextView) findViewById(R.id.clear_data_text_view);
        clearDataLayout.setOnClickListener(view -> onClearDataClick(view));

        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(view -> onAboutClick(view));

        alarmClockIcon = findViewById(R.id.iv_alarm_clock);
        alarmClockIcon.setOnClickListener(view -> onAlarmClockClick(view));

        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        // The listener is attached even when the feature switch hides the row below.
        shareLayout.setOnClickListener(view -> onShareClick(view));
        // The share row is shown only when FeatureSwitch.isShareEnabled() is true; otherwise it takes no space.
        if (FeatureSwitch.isShareEnabled()) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        floatWindowLayout = (RelativeLayout) findViewById(R.id.float_window_layout);
        // The float-window row is hidden when the overlay permission is already granted, and its click listener is
        // attached only when the row is visible.
        if (FloatWindowManager.getInstance().hasOverlayPermission(SettingsActivity.this)) {
            floatWindowLayout.setVisibility(View.GONE);
        } else {
            floatWindowLayout.setVisibility(View.VISIBLE);
            floatWindowLayout.setOnClickListener(view -> onFloatWindowClick(view));
        }

        // Posting delays the check until the scroll view has been laid out, so getLocalVisibleRect
        // reflects real on-screen bounds. The event fires once here if the share row is visible on
        // the first frame.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after initView returns, so any sourceType set before this post runs is
                // cleared.
                sourceType = 0;
                Rect rect = new Rect();
                if (shareLayout.getLocalVisibleRect(rect)) {
                    trackEvent("showRCMDFriend");
                }
            }
        });
        // Fires on every scroll change, so "showRCMDFriend" can be reported many times while the
        // share row stays on screen.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        inviteLayout = (RelativeLayout) findViewById(R.id.rl_friend_invite);
        inviteSucText = findViewById(R.id.tv_invite_suc);
        inviteLayout.setOnClickListener(view -> onInviteClick(view));

        // Set each time initView runs, marking that the user has opened this settings screen.
        PreferenceHelper.putBoolean(this, "enter_user_setting", true);
        // Paired with RxBus.get().unregister(this) in onDestroy; LoginChanged is only invoked between these two
        // calls.
        RxBus.get().register(this);
    }

    /**
     * Created with the activity, before initView assigns shareLayout; hence the null check.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect rect = new Rect();
            if (shareLayout != null && shareLayout.getLocalVisibleRect(rect)) {
                trackEvent("showRCMDFriend");
            }
        }
    };

    /**
     * sourceType 2 makes a later login event refresh the invite label instead of opening a page.
     */
    private void onInviteClick(View view) {
        sourceType = 2;
        Analytics.onEvent("sktq_friend_invite_code");
        inviteFriend();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAlarmClockClick(View view) {
        sourceType = 0;
        presenter.openAlarmClocks();
    }

    /**
     * sourceType is set before the login dialog opens. If login then succeeds, LoginChanged opens
     * the account page that this click could not open yet.
     */
    private void onAccountClick(View view) {
        sourceType = 1;
        if (TokenManager.getInstance().isBound()) {
            openSettingItem("settingAccountFragment");
        } else {
            LoginDialog loginDialog = new LoginDialog();
            Bundle bundle = new Bundle();
            bundle.putString("from", "settings");
            loginDialog.setArguments(bundle);
            loginDialog.showDialog(this);
        }
    }

    /**
     * This click and the next three leave sourceType unchanged, so an earlier account or invite
     * flow still applies to a later login event.
     */
    private void onMessageClick(View view) {
        openSettingItem("settingMessageFragment");
    }

    private void onRecommendClick(View view) {
        openSettingItem("settingRecommendFragment");
    }

    private void onBgClick(View view) {
        openSettingItem("settingBgFragment");
    }

    private void onAutoUpdateClick(View view) {
        openSettingItem("settingAutoUpdateFragment");
    }

    private void onTempCornerMarkClick(View view) {
        openSettingItem("settingTempCornerMark");
    }

    private void onPermissionClick(View view) {
        openPermissionCenter();
    }

    /**
     * Shows a non-cancelable dialog for one second. onClearDone then dismisses it and sets the
     * usage label to zero. The Handler is bound to the current (main) thread's looper.
     */
    private void onClearDataClick(View view) {
        sourceType = 0;
        final BlackLoadingDialog loadingDialog = new BlackLoadingDialog(this, "清理中");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        new Handler().postDelayed(() -> onClearDone(loadingDialog), 1000L);
    }

    private void onClearDone(final BlackLoadingDialog loadingDialog) {
        // Skips the view updates once the activity is finishing; the dialog is left untouched in
        // that case.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        clearDataText.setText("已使用0KB");
    }

    private void onAboutClick(View view) {
        sourceType = 0;
        openSettingItem("settingAboutFragment");
    }

    private void onShareClick(View view) {
        sourceType = 0;
        trackEvent("clickRCMDFriend");

        IWXAPI api = WxShareHelper.getApi(this);
        // Text is shared only when the installed WeChat reports an API level at or above
        // 553779201. Lower values show the not-installed toast.
        if (api.getWXAppSupportAPI() >= 553779201) {
            // The first stored City is passed to citySummaryText as is, even when the query finds
            // none.
            final City city = DbHelper.getInstance().queryFirst(City.class);

            WxShareHelper.shareText(
                    this,
                    api,
                    WeatherTextHelper.citySummaryText(city),
                    "",
                    "SettingsActivity");
        } else {
            Toast.makeText(this, R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void onFloatWindowClick(View view) {
        sourceType = 0;
        Analytics.onEvent("openFloatWindowClick");
        FloatWindowManager.getInstance().showPermissionPrompt(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onEvent("settingsEvent");
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
        // Refreshed on each resume, so returning from FillInviteCodeActivity shows the label once
        // an invite code is stored.
        updateInviteVisibility();
    }

    private void updateInviteVisibility() {
        // The label is shown only when user info exists and its invite code is non-empty.
        if (TokenManager.getInstance().getUserInfo2() != null
                && StringUtils.isNotEmpty(TokenManager.getInstance().getUserInfo2().getInviteCode())) {
            inviteSucText.setVisibility(View.VISIBLE);
        } else {
            inviteSucText.setVisibility(View.GONE);
        }
    }

    public void openPermissionCenter() {
        Intent intent = new Intent(this, PermissionCenterActivity.class);
        startActivity(intent);
        Analytics.onEvent("sktq_sperm_enter");
    }

    /**
     * The key is passed to SettingItemsActivity unchanged; keys it does not recognise open its
     * account-summary page.
     */
    public void openSettingItem(String key) {
        Intent intent = new Intent(SettingsActivity.this, SettingItemsActivity.class);
        intent.putExtra("settingItemFragment", key);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every event sent through here carries the parameter from=setting.
     */
    private void trackEvent(String pointTitle) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "setting");
        Analytics.onEvent(pointTitle, params);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no login events reach the activity while it is
        // being torn down.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void LoginChanged(LoginEvent loginEvent) {
        // Only events whose type is 1 and whose user info is non-null are acted on. sourceType is not
        // reset here, so a later qualifying event repeats the same action until another row click
        // changes it.
        if (loginEvent == null || loginEvent.getType() != 1 || loginEvent.getUserInfo() == null) {
            return;
        }
        // With sourceType 0, a qualifying login event changes nothing.
        if (sourceType == 2) {
            updateInviteVisibility();
        } else if (sourceType == 1) {
            openSettingItem("settingAccountFragment");
        }
    }

    /**
     * Has three outcomes. If the user already has an invite code, only a success tip is shown. An
     * unbound user is sent to FillInviteCodeActivity with source "settings". Any other user gets
     * the no-need toast.
     */
    public void inviteFriend() {
        UserInfo userInfo = TokenManager.getInstance().getUserInfo2();
        if (null != userInfo && StringUtils.isNotEmpty(userInfo.getInviteCode())) {
            Toast.makeText(SettingsActivity.this, SettingsActivity.this.getString(R.string.commit_suc_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TokenManager.getInstance().isUnbound()) {
            FillInviteCodeActivity.start(SettingsActivity.this, "settings");
        } else {
            Toast.makeText(SettingsActivity.this, SettingsActivity.this.getString(R.string.no_need_commit), Toast.LENGTH_SHORT).show();
        }
    }


}
