/*
 * Shows one settings page, chosen by the "settingItemFragment" intent extra, under a toolbar whose
 * title is set to match that page. onCreate turns the key into a fragment and a title, then adds
 * the fragment to the setting_item_fragment container. When the extra is empty, the account page
 * is used. showLogoutFragment is public and can later stack the account-deletion page into the
 * same container. The toolbar's navigation button finishes the activity, and onResume restyles the
 * system bars each time the screen returns.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.SettingAboutFragment;
import com.miui.zeus.landingpage.sdk.DestroyAccountFragment;
import com.miui.zeus.landingpage.sdk.SettingAccountSummaryFragment;
import com.miui.zeus.landingpage.sdk.SettingAutoUpdateFragment;
import com.miui.zeus.landingpage.sdk.SettingBgFragment;
import com.miui.zeus.landingpage.sdk.SettingTempCornerMarkFragment;
import com.miui.zeus.landingpage.sdk.SettingMessageFragment;
import com.miui.zeus.landingpage.sdk.SettingRecommendFragment;
import com.miui.zeus.landingpage.sdk.SettingAccountFragment;
import com.miui.zeus.landingpage.sdk.SettingAlarmClockIntervalFragment;
import com.bellevio.weather.util.StringUtils;

public class SettingItemsActivity extends BaseActivity {
    private TextView titleView;
    private Toolbar toolbar;
    /**
     * Key read from the intent in onCreate and used only there, to pick the page; it keeps the
     * fallback value when the extra is empty.
     */
    private String  fragmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_items);
        fragmentName = getIntent().getStringExtra("settingItemFragment");
        // A missing or empty key opens the same page as an explicit "settingAccountFragment".
        if (StringUtils.isEmpty(fragmentName)) {
            fragmentName = "settingAccountFragment";
        }
        toolbar = (Toolbar) findViewById(R.id.setting_items_tool_bar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        titleView =  (TextView) findViewById(R.id.setting_items_name_text_view);
        Fragment fragment;
        FragmentManager fragmentManager = getFragmentManager();
        // The transaction is opened before the switch but committed only on first creation. On
        // recreation the fragment built below is thrown away and the transaction is never used.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Keys must match the strings SettingsActivity passes, including the two without the
        // "Fragment" suffix. Any other key falls to the default branch: the account-summary page,
        // under the same title as the account page.
        switch (fragmentName) {
            case "settingAccountFragment":
                fragment = new SettingAccountFragment();
                titleView.setText("账号管理");
                break;
            case "settingMessageFragment":
                fragment = new SettingMessageFragment();
                titleView.setText("消息推送");
                break;
            case "settingRecommendFragment":
                fragment = new SettingRecommendFragment();
                titleView.setText("智能推荐设置");
                break;
            case "settingBgFragment":
                fragment = new SettingBgFragment();
                titleView.setText("背景设置");
                break;
            case "settingAutoUpdateFragment":
                fragment = new SettingAutoUpdateFragment();
                titleView.setText("自动更新天气");
                break;
            case "settingAboutFragment":
                fragment = new SettingAboutFragment();
                titleView.setText("关于我们");
                break;
            case "settingAlarmClockInterval":
                // This is the only page built through a factory method, and its title comes from a
                // string resource instead of a literal.
                fragment = SettingAlarmClockIntervalFragment.newInstance();
                titleView.setText(getResources().getString(R.string.setting_alarm_clock_interval));
                break;
            case "settingTempCornerMark":
                fragment = new SettingTempCornerMarkFragment();
                titleView.setText(getResources().getString(R.string.setting_corner_mark));
                break;
            default:
                fragment = new SettingAccountSummaryFragment();
                titleView.setText("账号管理");
                break;
        }
        // One page is added on first creation only, so the container holds only the page picked
        // above; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.setting_item_fragment, fragment);
            fragmentTransaction.commit();
        }
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * ImmersionBar is set up again on every resume, giving white status and navigation bars with
     * automatic dark-mode handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
    }

    /**
     * Uses add rather than replace, so the current page stays in the container beneath the
     * deletion page. The transaction is not put on the back stack, so back or navigation closes
     * the whole activity rather than returning to the previous page. The title is switched before
     * the commit.
     */
    public void showLogoutFragment(){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DestroyAccountFragment destroyAccountFragment = new DestroyAccountFragment();
        titleView.setText("注销账号");
        fragmentTransaction.add(R.id.setting_item_fragment, destroyAccountFragment);
        fragmentTransaction.commit();
    }
}
