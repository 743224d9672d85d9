/*
 * Hosts the weather-theme settings in a non-swipeable pager with a matching TabLayout; only one
 * WeatherThemeFragment page is added. Each tab has a custom view, and updateTabSelection bolds the
 * selected tab's text and shows its marker. The initial selection is posted after setup. The tab
 * it selects is usually already selected, so styling depends on the initialSelectPending flag and
 * the reselect callback. Back from the task's last activity starts MainActivity first when a city
 * has been saved.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.FragmentListPagerAdapter;
import com.miui.zeus.landingpage.sdk.WeatherThemeFragment;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.mvp.model.TabViewFactory;
import com.bellevio.weather.mvp.ui.view.custom.NoScrollViewPager;
import com.bellevio.weather.util.ActivityUtil;
import com.bellevio.weather.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SpineSettingActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = SpineSettingActivity.class.getSimpleName();
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private ImageView backButton;
    /**
     * True from posting the initial selection until the first reselect callback. It lets that
     * single reselect apply the tab styling.
     */
    private boolean initialSelectPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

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

    @Override
    public void onBackPressed() {
        // When this is the last screen of its task, MainActivity is started only if a city exists.
        // Back then continues as usual and closes this screen.
        if (ActivityUtil.isLastActivity(this)) {
            if (UserCity.hasCity()) {
                //如果设置过城市
                MainActivity.start(this);
            }
        }
        super.onBackPressed();
    }

    public void initView() {
        backButton = findViewById(R.id.iv_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        backButton.setOnClickListener(this);
        fragments.add(new WeatherThemeFragment());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        // With a single page, the offscreen limit has no visible effect.
        viewPager.setOffscreenPageLimit(1);
        // The bound 1 matches the single fragment. Tabs added beyond it get no custom view, and
        // updateTabSelection stops at the first such tab.
        for (int i = 0; i < 1; i++) {
            tabLayout.getTabAt(i).setCustomView(TabViewFactory.createTabView(this, i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtil.debug(TAG, "onTabSelected");
                updateTabSelection(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtil.debug(TAG, "onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // setupWithViewPager already selects tab 0, so select() on it triggers a reselect
                // rather than a select. Only that first reselect styles the tabs; later reselects
                // are ignored.
                if (initialSelectPending) {
                    updateTabSelection(tab);
                }
                initialSelectPending = false;
                LogUtil.debug(TAG, "onTabReselected");
            }
        });
        if (tabLayout.getTabCount() > 0) {
            initialSelectPending = true;
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    int type = getIntent().getIntExtra("type", 0);
                    // Tab 1 is chosen only for type 2 when a second tab exists. With the single
                    // tab here, type 2 still selects tab 0.
                    int tabPosition = type == 2 && tabLayout.getTabCount() > 1 ? 1 : 0;
                    tabLayout.getTabAt(tabPosition).select();
                }
            });
        }
    }

    private void updateTabSelection(TabLayout.Tab tab) {
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            // Styling stops at the first tab without a custom view. Tabs before it keep the
            // styling already applied.
            View tabView = tabLayout.getTabAt(i).getCustomView();
            if (tabView == null) {
                // 未设置自定义的tab view
                return;
            }
            TextView text = tabView.findViewById(R.id.tv_content);
            View selectView = tabView.findViewById(R.id.v_select);
            if (i == tab.getPosition()) {
                // Bold comes from the text paint's fake-bold flag rather than a typeface change.
                text.getPaint().setFakeBoldText(true);
                selectView.setVisibility(View.VISIBLE);
            } else {
                text.getPaint().setFakeBoldText(false);
                selectView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_spine_setting;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
