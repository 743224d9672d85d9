/*
 * Hosts the main screen: a bottom TabLayout bound to a ViewPager whose pages are built from the
 * default TabDetail list, one fragment per tab at matching indexes. Tab selection goes through
 * onTabChanged and updateTabIcons, which keep currentFragment and tabPosition in step with the
 * visible page and switch each ContentTabFragment's selected state. A presenter receives the
 * lifecycle calls and holds a pending tab and payload from launch intents, and dispatchPendingTab
 * applies them after each resume. Startup can show a privacy dialog on a first launch. Back
 * presses go through the weather page's scroll-to-top before a two-press exit.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.hwangjr.rxbus.thread.EventThread;
import com.miui.zeus.landingpage.sdk.FragmentListPagerAdapter;
import com.miui.zeus.landingpage.sdk.HomeFragment;
import com.miui.zeus.landingpage.sdk.ContentTabFragment;
import com.miui.zeus.landingpage.sdk.ProfileFragment;
import com.miui.zeus.landingpage.sdk.MainPresenter;
import com.miui.zeus.landingpage.sdk.PrivacyAgreedEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.miui.zeus.landingpage.sdk.AppFlags;
import com.miui.zeus.landingpage.sdk.SwitchTabEvent;
import com.miui.zeus.landingpage.sdk.MainPresenterImpl;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.TabDetail;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.model.TabViewFactory;
import com.bellevio.weather.mvp.ui.view.custom.NoScrollViewPager;
import com.bellevio.weather.mvp.ui.view.custom.PrivacyGuideDialog;
import com.bellevio.weather.mvp.ui.view.BaseMarkerView;
import com.bellevio.weather.service.WeatherIntentService;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registers on RxBus in onCreate and unregisters in onDestroy, so changeTab only receives
 * SwitchTabEvent posts between those two calls.
 */
public class MainActivity extends BaseTitleActivity implements BaseMarkerView, AndroidFragmentApplication.b {
    private static final String TAG = MainActivity.class.getSimpleName();

    private MainPresenter presenter;
    private TabLayout tabLayout;
    private View vLine;
    private NoScrollViewPager viewPager;
    private LinearLayout permissionLayout;
    private TextView permissionTitle;
    private TextView permissionDesc;
    /**
     * Pages in tab order, so index i belongs to tab i and to tabDetails.get(i). Only setupTabs
     * fills it, and it never clears the list, so a second call would append a second set.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Checked by hasLocationPermissions and matched against the results of request code 200.
     */
    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Requested with code 201 right after the location result arrives, on API 23 and up.
     */
    private final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private int tabPosition;
    /**
     * Fragment of the last selected or reselected tab. It stays null until the first selection, so
     * back presses and results that arrive before then take the generic paths.
     */
    private Fragment currentFragment;
    /**
     * Set when setupTabs posts the selection of tab 0. If tab 0 is already selected, that post
     * arrives as a reselect, and this flag makes onTabReselected handle it as a first selection
     * rather than a double tap.
     */
    private boolean tabSelectPending = false;
    /**
     * True until the first exit hint is shown and never set back, so after one hint every later
     * call to exitApp moves the task to the back.
     */
    private boolean exitHintPending = true;
    /**
     * Same order as fragments and the tabs. It is null until setupTabs runs, which updateTabIcons
     * checks.
     */
    private List<TabDetail> tabDetails;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {

        tabLayout = findViewById(R.id.bottom_tab_layout);
        vLine = findViewById(R.id.v_line);
        viewPager = findViewById(R.id.viewPager);
        vLine.setVisibility(View.VISIBLE);
        // Tabs come from the built-in default list and not from stored data.
        List<TabDetail> list = TabDetail.defaultTabs();
        setupTabs(list);
        // The permission banner views are only used later, from onRequestPermissionsResult.
        permissionLayout = findViewById(R.id.ll_permission);
        permissionTitle = findViewById(R.id.tv_permission_title);
        permissionDesc = findViewById(R.id.tv_permission_desc);
    }

    /**
     * Repaints every tab against the selected one. The selected tab hides its badge and gets its
     * active icon and the selected text colour, and the others get the normal icon and colour. An
     * icon value starting with "http" is loaded through Glide, and any other value is looked up as
     * a drawable name in the app package. The loop stops at the first tab without a custom view.
     */
    private void updateTabIcons(TabLayout.Tab tab) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = tabLayout.getTabAt(i).getCustomView();
            if (customView == null || tabDetails == null) break;

            ImageView ivTab = customView.findViewById(R.id.iv_tab);
            TextView tvTab = customView.findViewById(R.id.tv_tab);
            TextView tvBadge = customView.findViewById(R.id.tv_badge);
            TabDetail tabDetail = tabDetails.get(i);

            if (tab.getPosition() == i) {
                tvBadge.setVisibility(View.GONE);
                // Selecting the tab with fragment code 9 stores today's date as yyyyMMdd. The
                // comparison in the else branch then keeps that tab's badge hidden until the
                // formatted date changes.
                if (tabDetail.getFragment() == 9) {
                    PreferenceHelper.putString(WeatherApplication.getContext(), "last_show_feed_tab_at", TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd"));
                }
                if (tabDetail.getActiveIcon().startsWith("http")) {
                    Glide.with(this).load(tabDetail.getActiveIcon()).into(ivTab);
                } else {
                    ivTab.setImageResource(getResources().getIdentifier(tabDetail.getActiveIcon(), "drawable", AppUtils.getAppPackageName()));
                }
                tvTab.setTextColor(getResources().getColor(R.color.tab_text_selected));
            } else {

                // Only the code-9 tab gets a badge decision here. The badge visibility of every
                // other unselected tab is left as it was.
                boolean showNotify = tabDetail.getFragment() == 9;
                if (showNotify) {
                    String key = PreferenceHelper.getString(WeatherApplication.getContext(), "last_show_feed_tab_at", "");
                    // The badge shows whenever the stored day differs from today, which includes a
                    // first run where nothing has been stored yet.
                    if (!TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd").equals(key)) {
                        tvBadge.setVisibility(View.VISIBLE);
                    } else {
                        tvBadge.setVisibility(View.GONE);
                    }
                }

                tvTab.setTextColor(getResources().getColor(R.color.tab_text));
                if (tabDetail.getIcon().startsWith("http")) {
                    Glide.with(this).load(tabDetail.getIcon()).into(ivTab);
                } else {
                    ivTab.setImageResource(getResources().getIdentifier(tabDetail.getIcon(), "drawable", AppUtils.getAppPackageName()));
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // Registration comes before the presenter is created and initialised, so the subscriber is
        // already in place when the presenter starts.
        RxBus.get().register(this);
        // first_user reads true until this launch writes false, so AppFlags.firstLaunch is true
        // for one launch only, until the preferences are cleared.
        AppFlags.firstLaunch = PreferenceHelper.getBoolean(this, "first_user", true);
        if (AppFlags.firstLaunch) {
            PreferenceHelper.putBoolean(this, "first_user", false);
        }

        presenter = new MainPresenterImpl(this, this);
        presenter.init();

        // Runs after firstLaunch is set, because the dialog is only offered when that flag is
        // true.
        checkPrivacyAgreement();
    }

    /**
     * On a first launch without a stored agreement, shows the privacy dialog. Agreeing starts the
     * permission guide, stores the flag, posts PrivacyAgreedEvent and closes the dialog. Otherwise
     * the permission guide is shown only when location is missing and more than a day has passed
     * since last_show_permission.
     */
    private void checkPrivacyAgreement() {
        boolean agreed = PreferenceHelper.getBoolean(WeatherApplication.getContext(), "agreed_privacy_guide", false);
        boolean enabled = AppFlags.firstLaunch;
        // If the first launch ends without agreement, firstLaunch is false on the next launch, so
        // this check does not offer the dialog again.
        if (!agreed && enabled) {
            PrivacyGuideDialog privacyGuideDialog = new PrivacyGuideDialog();
            privacyGuideDialog.setBackHandled(true, new PrivacyGuideDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.d(TAG, "== onKeyBack == ");
                    Analytics.onEvent("sktq_ini_mid_ua_back");
                }
            });
            privacyGuideDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPermissionGuide();
                    PreferenceHelper.putBoolean(WeatherApplication.getContext(), "agreed_privacy_guide", true);
                    Analytics.onEvent("sktq_ini_mid_ua_agree");
                    RxBus.get().post(new PrivacyAgreedEvent());
                    privacyGuideDialog.dismiss();
                }
            });
            privacyGuideDialog.show(this);
            Analytics.onEvent("sktq_ini_mid_ua_shows");
        } else {

            long currentTime = System.currentTimeMillis();
            long permissionShowTime = PreferenceHelper.getLong(WeatherApplication.getContext(), "last_show_permission", 0L);

            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int. With the stored
            // default of 0, the difference is the whole current time, so the check passes.
            if (!hasLocationPermissions() && (currentTime - permissionShowTime) > 24 * 60 * 60 * 1000) {
                showPermissionGuide();
            }
        }
    }

    private void selectFirstTab() {
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        tabAt.select();

    }

    private void onResumeRefresh() {
        dispatchPendingTab();
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because the platform needs
     * it to start an activity from outside a task. The custom transition only applies to an
     * Activity caller. Exceptions from starting are caught and dropped, so the caller gets no sign
     * of failure.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.anim_main_enter, R.anim.anim_main_quit);
            }
        } catch (Exception e) {
        }
    }

    private void setupTabs(List<TabDetail> data) {

        tabDetails = data;
        for (TabDetail tab : data) {
            if (tab.getFragment() != 1) {
                // One fragment is added per TabDetail, in order, so fragments, tabDetails and the
                // tab positions share indexes. Code 1 gets HomeFragment, every other code gets
                // ContentTabFragment.newTabFragment.
                fragments.add(ContentTabFragment.newTabFragment(tab));
            } else {
                fragments.add(HomeFragment.newInstance());
            }
        }
        // MODE_FIXED shares the bar width among all tabs.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        FragmentListPagerAdapter fragmentPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are attached
        // afterwards in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of N pages on each side for N tabs keeps every page alive, so switching tabs
        // does not recreate a fragment.
        viewPager.setOffscreenPageLimit(tabDetails.size());

        for (int i = 0; i < this.tabDetails.size(); i++) {
            tabLayout.getTabAt(i).setCustomView(TabViewFactory.createTabView(this, this.tabDetails.get(i)));
        }

        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // -1 is MATCH_PARENT for both sizes. The 50dp bottom margin keeps the pager clear of the
        // tab bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.setMargins(0, 0, 0, DensityUtil.dp2px(this, 50));
        viewPager.setLayoutParams(params);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtil.d(TAG, "onTabSelected");
                MainActivity.this.onTabChanged(tab.getPosition());
                updateTabIcons(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtil.d(TAG, "onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A genuine reselect counts as a double tap. The reselect caused by the initial
                // posted selection is handled like a normal selection instead.
                if (!tabSelectPending) {
                    handleDoubleTab(tab.getPosition());
                } else {
                    MainActivity.this.onTabChanged(tab.getPosition());
                    updateTabIcons(tab);
                }
                // Cleared after any reselect, so only the first reselect after setup can be taken
                // as a selection.
                tabSelectPending = false;
                LogUtil.d(TAG, "onTabReselected");
            }
        });

        // The selection is posted so that it runs after the current layout pass. The flag is set
        // before posting so that the reselect this may cause is recognised.
        if (tabLayout.getTabCount() > 0) {
            tabSelectPending = true;
            tabLayout.post(() -> selectFirstTab());
        }
    }

    /**
     * Handles a tap on the tab that is already current. If that page is the weather home page, it
     * logs an event and reloads the current weather. A position past the end of fragments leaves
     * currentFragment unchanged.
     */
    private void handleDoubleTab(int position) {
        tabPosition = position;
        if (fragments.size() > tabPosition) {
            currentFragment = fragments.get(tabPosition);

        }

        if (currentFragment instanceof HomeFragment) {
            Analytics.onEvent("WeatherDoubleTab");
            ((HomeFragment) currentFragment).reloadCurrentWeather();
        }
    }


    /**
     * Records the position and its fragment, then updates the selected state of the content pages.
     * It also clears the presenter's launch source on every tab change.
     */
    private void onTabChanged(int position) {
        tabPosition = position;
        if (fragments.size() > position) {
            currentFragment = fragments.get(tabPosition);
        }

        if (currentFragment instanceof HomeFragment) {
            Analytics.onEvent("WeatherTab");
        }

        // onTabUnselected() runs on every content tab before onTabSelected() runs on the current
        // one. Reversing the order would let onTabUnselected() undo onTabSelected() on the visible page.
        for (Fragment f : fragments) {
            if (f instanceof ContentTabFragment) {
                ((ContentTabFragment) f).onTabUnselected();
            }
        }

        if (currentFragment instanceof ContentTabFragment) {
            ((ContentTabFragment) currentFragment).onTabSelected();
        }

        presenter.setLaunchSource("");
    }


    /**
     * These helpers look a tab up by its fragment code, so they work whatever the tab order is.
     */
    public void selectProfileTab() {
        selectTabByFragment(3);
    }

    public void selectFeedTab() {
        selectTabByFragment(7);
    }

    public void selectWeatherTab() {
        selectTabByFragment(1);
    }

    public void showPermissionGuide() {

    }

    /**
     * Finds the first tab whose fragment code matches. If no tab matches, position stays 0 and the
     * first tab is selected. The selection is posted to the tab layout's queue, so it runs on the
     * UI thread after any layout in progress.
     */
    public void selectTabByFragment(int fragment) {
        int position = 0;

        for (int i = 0; i < tabDetails.size(); i++) {
            if (fragment == tabDetails.get(i).getFragment()) {
                position = i;
                break;
            }
        }
        if (tabLayout != null && tabLayout.getTabCount() > position) {
            int finalPosition = position;
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(finalPosition);
                    tabAt.select();
                }
            });
        }
    }

    /**
     * Applies what the presenter holds from a launch intent. The pending tab name picks a tab, and
     * a pending payload goes to the matching page: a title for the weather page and a scroll
     * target for the profile page. Both values are cleared afterwards so that a later resume does
     * not apply them again. Tab names other than tab_profile and tab_weather select nothing but
     * are still cleared.
     */
    public void dispatchPendingTab() {
        if (presenter == null) {
            return;
        }
        if (StringUtils.isNotEmpty(presenter.getPendingTab())) {
            String target = presenter.getPendingTab();
            switch (target) {
                case "tab_profile":
                    selectProfileTab();
                    break;
                case "tab_weather":
                    selectWeatherTab();
                    break;
            }
        }

        // A payload only reaches a page while the pending tab is still set, which is why the tab
        // is cleared last, after this block.
        if (StringUtils.isNotEmpty(presenter.getPendingPayload())) {
            if (CollectionUtils.isNotEmpty(fragments)) {
                for (Fragment currentFragment : fragments) {
                    if (currentFragment instanceof HomeFragment) {
                        if ("tab_weather".equals(presenter.getPendingTab())) {
                            ((HomeFragment) currentFragment).updatePageTitle(presenter.getPendingPayload());
                        }
                    }
                    if (currentFragment instanceof ProfileFragment) {
                        if ("tab_profile".equals(presenter.getPendingTab())) {
                            ((ProfileFragment) currentFragment).scrollToTop(presenter.getPendingPayload());
                        }
                    }
                }

            }
            presenter.setPendingPayload("");
        }

        if (StringUtils.isNotEmpty(presenter.getPendingTab())) {
            presenter.setPendingTab("");
        }
    }


    /**
     * Delivered on the main thread by RxBus. Only tab code 7 is acted on, and every other code is
     * ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD
    )
    public void changeTab(SwitchTabEvent event) {
        switch (event.getTab()) {
            case 7:
                selectFeedTab();
                break;
        }

    }

    /**
     * The weather tab hands back here once its page is at the top (or it is detached): back then
     * takes the two-press exit.
     */
    public void handleHomeScrollTop() {
        exitApp();
    }

    /**
     * The first call, made while the current page is attached, shows a hint toast and arms the
     * exit. The next call moves the task to the back instead of finishing it, and falls back to
     * the default back handling if that throws. The hint text differs for the weather home page.
     */
    public void exitApp() {
        // With no current fragment, or a detached one, no hint is shown and the task goes to the
        // back at once.
        if (exitHintPending && currentFragment != null && currentFragment.isAdded()) {
            exitHintPending = false;
            Toast.makeText(this, currentFragment instanceof HomeFragment ? "天气数据1分钟前更新，再按一次退出" : "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            try {
                moveTaskToBack(true);
            } catch (Exception e) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 100 is passed to the weather page when it is
     * current, and codes 103, 104 and 105 each switch to the weather tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) return;
        if (100 == requestCode && currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
        } else if (103 == requestCode) {
            this.selectWeatherTab();

        } else if (104 == requestCode) {
            this.selectWeatherTab();

        } else if (105 == requestCode) {
            this.selectWeatherTab();

        }
    }

    @Override
    public void onBackPressed() {
        // An attached HomeFragment handles back itself through scrollToTop(). Any other case goes through the
        // two-press exit.
        if (currentFragment instanceof HomeFragment) {
            if (currentFragment.isAdded()) {
                if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).scrollToTop();
                }
            } else {
                exitApp();
            }
        } else {
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before unregistering from RxBus and before the superclass
        // teardown.
        presenter.onDestroy();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New launch intents go to the presenter. A pending tab it sets is applied by the
        // dispatchPendingTab call posted from the onResume that follows.
        presenter.handleLaunchIntent(intent);
    }

    @Override
    protected void onPause() {

        try {
            try {
                presenter.onPause();
            } finally {
                super.onPause();
            }
        } catch (Exception e) {
            // An exception in onPause is reported and the activity is finished instead of
            // crashing. super.onPause runs even if presenter.onPause throws first.
            HashMap<String, String> params = new HashMap<>();
            params.put("e", AppInfoHelper.getInstance().getStackTraceString(e));
            Analytics.onEvent("MainPauseException", params);
            finish();
        }
    }

    /**
     * Code 200 is the location request. If either location permission was granted, locating starts
     * and the weather page reloads if it is current. On API 23 and up, the storage banner is then
     * shown and storage is requested with code 201, and that result hides the banner. Permissions
     * and results are paired by index, and the loop stops at the shorter array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (200 == requestCode) {
            boolean hasLocation = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (Arrays.asList(locationPermissions).contains(permissions[i])
                        && PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                    switch (permissions[i]) {
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            hasLocation = true;
                            break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            hasLocation = true;
                            break;
                        default:
                            break;
                    }
                    LogUtil.d(TAG, " onRequestPermissionsResult " + permissions[i] + ":" + grantResults[i]);

                }
            }

            if (hasLocation) {
                WeatherIntentService.startLocating(this);
                if (currentFragment instanceof HomeFragment) {
                    ((HomeFragment) currentFragment).reloadCurrentWeather();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Keeps the banner updates on the main thread.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        permissionLayout.setVisibility(View.VISIBLE);
                        permissionTitle.setText(getString(R.string.storeage_permission_title));
                        permissionDesc.setText(getString(R.string.storeage_permission_desc));
                    }
                });

                requestPermissions(storagePermissions, 201);
            } else {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        permissionLayout.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            if (201 == requestCode) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        permissionLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from the stopped state, the weather pages are refreshed only if the weather
        // page is current.
        if (currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).refreshPages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();

        if (this.viewPager != null) {
            // Posted to the pager so that pending tab dispatch runs after the pager and tabs have
            // been laid out.
            viewPager.post(() -> onResumeRefresh());
        }

        //当没城市时，将会自动打开添加城市页
        if (!UserCity.hasCity()) {
            AddCityActivity.start(this, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Below API 23, permissions are granted at install, so it returns true. On 23 and up, it
     * returns false if either location permission is missing, so both must be held. The results
     * handler, by contrast, accepts either one.
     */
    public boolean hasLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            StringBuilder strPermissions = new StringBuilder();
            for (String permission : locationPermissions) {
                int granted = checkSelfPermission(permission);
                if (PackageManager.PERMISSION_GRANTED != granted) {
                    permissionList.add(permission);
                    strPermissions.append(permission).append(";");
                }
            }
            if (permissionList.size() > 0) {
                return false;
            }
        }
        return true;
    }

}
