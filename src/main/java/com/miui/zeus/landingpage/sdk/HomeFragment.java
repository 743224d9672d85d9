/*
 * Home screen fragment that shows one weather page per saved city in a ViewPager. Above the pager
 * sit a toolbar with the city name and location or refresh status, a line-only page indicator, and
 * a WeatherBgFragment child that draws the background and the spine animation. The presenter is
 * created in onActivityCreated. initView then builds the toolbar, the background fragment and the
 * pager, in that order, and registers with RxBus. The page change listener keeps selectedPosition,
 * previousPosition and currentPage in step. currentPage is the filter that lets
 * updateWeatherHeader, updateTemperature and openCityDetails act only for the visible city.
 * updateCityList and onActivityResult re-sync the adapter and indicator after the saved city list
 * changes.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.xz.tianqi.R;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.mvp.ui.activity.MainActivity;
import com.bellevio.weather.mvp.ui.activity.SettingsActivity;
import com.bellevio.weather.mvp.ui.view.HomeView;
import com.bellevio.weather.spinegdx.WeatherViewPager;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.WeatherAppWidgetManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

public class HomeFragment extends BaseFragment2 implements HomeView {
    /**
     * Set in onAttach and read in onResume, so each resume logs the milliseconds since attach, not
     * since the last resume.
     */
    private long createTimeMillis;
    private FragmentActivity activity;
    private Context context;
    private View rootView;

    /**
     * Created in onActivityCreated; initView, onStart, onResume and onShareClick dereference it
     * without a null check, so it must exist before they run.
     */
    private CityManageView presenter;

    // 当前页面所在position
    private int selectedPosition = 0;

    // 上一个页面position
    private int previousPosition = 0;

    // 初始应该指向的位置
    private int targetPosition = 0;

    /**
     * Normally found in initViewPager; updateCityList looks it up again if the adapter was never
     * created.
     */
    private WeatherViewPager weatherViewPager;
    /**
     * Null until initViewPager or updateCityList creates it; the indicator's count reads 0 while
     * it is null.
     */
    private CityPagerAdapter pagerAdapter;

    /**
     * 当前城市信息
     */
    private ImageView locationIcon;
    private ImageView dynamicIconView;
    private TextView dynamicTipView;
    private ProgressBar progressBar;
    private TextView cityInfoText;

    // 主页面城市栏
    private Toolbar cityToolbar;
    private LinearLayout cityInfoLayout;

    // 顶部菜单
    private ImageView settingsImageView; // 设置
    private RelativeLayout shareLayout; // 分享

    private ImageView shareRedDot; // 小圆点

    /**
     * Fragment of the page last selected or fully settled; the update methods compare its city id
     * with theirs and ignore mismatches.
     */
    private CityWeatherFragment currentPage;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private WeatherBgFragment weatherContentFragment;
    /**
     * Remembers which pager the indicator was bound to, so repeated initIndicator calls after list
     * updates do not bind the same pager again.
     */
    private ViewPager indicatorBoundPager;

    /**
     * Compared with 102 throughout to choose the grey colours and icons instead of the white or
     * translucent-white ones.
     */
    private int themeType;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    // 初始化指示器
    private void initIndicator() {
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the indicator slots across the full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);

        // 设置指示器 item 样式
        navigatorAdapter = new CommonNavigatorAdapter() {


            @Override
            public int getCount() {
                // One indicator slot per pager page, so the indicator follows city additions and
                // removals once notifyDataSetChanged is called.
                return pagerAdapter == null ? 0 : pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator ile = new LinePagerIndicator(context);
                ile.setMode(0);
                // The indicator is a 2dp-high line whose corner radius is also 2dp, which gives it
                // rounded ends.
                ile.setLineHeight(DensityUtil.dpToPx(context, 2));
                ile.setRoundRadius(DensityUtil.dpToPx(context, 2));
                if (themeType == 102) {
                    ile.setColors(ContextCompat.getColor(context, R.color.text_42));
                } else {
                    ile.setColors(ContextCompat.getColor(context, R.color.white));
                }
                return ile;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Dummy title views draw nothing, so only the line indicator is visible.
                return new DummyPagerTitleView(context);
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        // With 0 or 1 city the indicator is hidden; for example, 3 cities show it with 3 slots.
        if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
            magicIndicator.setNavigator(commonNavigator);
            if (indicatorBoundPager != weatherViewPager) {
                net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, weatherViewPager);
                indicatorBoundPager = weatherViewPager;
            }
            magicIndicator.setVisibility(View.VISIBLE);
        } else {
            magicIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the toolbar status for a city. An empty name leaves the previous text in place. The
     * progress bar and dynamic icon are hidden first. For a GPS city, the tip shows city.getCity()
     * only when a street is known; a non-GPS city hides both the tip and the location icon. Status
     * 256 in onLocationStateChanged applies the same view states.
     */
    private void updateCityInfo(City city) {
        if (city == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (StringUtils.isNotEmpty(city.getCityName())) {
            cityInfoText.setText(city.getCityName());
        }

        progressBar.setVisibility(View.GONE);
        dynamicIconView.setVisibility(View.GONE);
        if (city.isGps()) {
            locationIcon.setVisibility(View.VISIBLE);
            if (city.getStreet() == null || city.getStreet().isEmpty()) {
                dynamicTipView.setVisibility(View.GONE);
            } else {
                dynamicTipView.setVisibility(View.VISIBLE);
                dynamicTipView.setText(city.getCity());
                dynamicIconView.setVisibility(View.VISIBLE);
                dynamicIconView.setImageResource(R.drawable.ic_hide_28);

                if (themeType == 102) {
                    dynamicTipView.setTextColor(getResources().getColor(R.color.text_9e));
                } else {
                    dynamicTipView.setTextColor(getResources().getColor(R.color.white_trans80));
                }
            }
        } else {

            dynamicTipView.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
        }
    }

    private void postAvatarCheck() {
        if (!isAdded() || weatherViewPager == null) {
            return;
        }
        // Posting defers the check until the pager's pending layout has run, after a CartoonEvent
        // arrives.
        weatherViewPager.post(() -> checkAvatarShown());
    }

    private void setSharedRedDotVisible(boolean visible) {
        if (visible) {
            shareRedDot.setVisibility(View.VISIBLE);
        } else {

            shareRedDot.setVisibility(View.GONE);
        }
    }

    // 初始化内容的Fragment
    private void initContentFragment() {
        weatherContentFragment = new WeatherBgFragment();
        FrameLayout frameLayout = rootView.findViewById(R.id.fl_gdx);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace drops any fragment already in fl_gdx; commitAllowingStateLoss avoids the
        // exception a normal commit throws after the state is saved.
        fragmentTransaction.replace(R.id.fl_gdx, weatherContentFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 初始化标题栏等各种View
     *
     * @param city 当前城市
     */
    private void initViews(City city) {
        // Finds the toolbar views and must run before initListeners, which sets click listeners on
        // cityInfoLayout, shareLayout and settingsImageView.
        cityToolbar = rootView.findViewById(R.id.city_toolbar);
        cityInfoLayout = rootView.findViewById(R.id.city_info_layout);
        ImageView newCity = rootView.findViewById(R.id.iv_new_city);
        cityInfoText = rootView.findViewById(R.id.tv_city_info);
        locationIcon = rootView.findViewById(R.id.iv_location_position);
        progressBar = rootView.findViewById(R.id.pb_progress_bar);

        dynamicIconView = rootView.findViewById(R.id.dynamic_icon_image_view);
        dynamicTipView = rootView.findViewById(R.id.dynamic_tip_text_view);
        shareLayout = rootView.findViewById(R.id.ll_shared);
        ImageView shareImg = rootView.findViewById(R.id.share_image_view);
        shareRedDot = rootView.findViewById(R.id.iv_shared_red_dot);
        settingsImageView = rootView.findViewById(R.id.iv_setting);

        // Toolbar 顶部留出状态栏高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 48));
        // The toolbar is 48dp high with a top margin equal to the status bar height, so it sits
        // just below the status bar.
        params.setMargins(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        cityToolbar.setLayoutParams(params);

        updateCityInfo(city);
    }

    // 初始化viewPager
    private void initViewPager(City city, List<City> cities) {
        // Fills the pager from presenter.getCities(); the cities argument is used only for the
        // initial target position and the offscreen limit.
        weatherViewPager = rootView.findViewById(R.id.weather_list_view_pager);
        pagerAdapter = new CityPagerAdapter(getChildFragmentManager());
        // The listener is attached before setAdapter, so selections made during the first layout
        // also reach it.
        weatherViewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter.setCities(presenter.getCities());
        weatherViewPager.setAdapter(pagerAdapter);

        initIndicator();
        if (city != null && CollectionUtils.isNotEmpty(cities)) {
            // lastIndexOf relies on City.equals; it gives -1 when the city is absent, and
            // selectInitialPage then treats that as page 0.
            targetPosition = cities.lastIndexOf(city);
            // Posted so the selection happens after the pager has laid out its pages.
            weatherViewPager.post(() -> selectInitialPage());
        }
        // Keeps every city page alive off screen; for example, 5 cities give a limit of 5, and a
        // null list gives 1.
        weatherViewPager.setOffscreenPageLimit(cities == null ? 1 : cities.size());
    }

    private void selectInitialPage() {
        //如果初始选择的位置就是0 则手动滑动一次
        if (targetPosition <= 0) {
            // ViewPager does not dispatch onPageSelected when asked for the item it already shows,
            // so page 0 has to be pushed through the listener by hand to update the toolbar and
            // background.
            if (pageChangeListener != null) {

                pageChangeListener.onPageSelected(0);
            }
        } else {
            weatherViewPager.setCurrentItem(targetPosition);
        }
    }

    /**
     * 滑动到指定城市页面
     */
    private void scrollToPosition(int position) {
        // 这边需要特殊处理，onPageSelect没有回调的情况
        if (magicIndicator != null && commonNavigator != null && pagerAdapter.getCount() > position) {
            // 设置指示器选中位置
            magicIndicator.onPageSelected(position);
            // The count check keeps the indicator from selecting a slot that does not exist; for
            // example, position 3 with 3 pages skips it.
            commonNavigator.notifyDataSetChanged();
        }
        if (position == selectedPosition) {
            // 如果position等于selectPosition时，不做切换回调onPageSelect
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        } else {
            // 本身切页时，会回调onpageSelect方法
            weatherViewPager.setCurrentItem(position, false);
        }
    }

    /**
     * 更新城市列表后滑动到指定页面
     */
    private void scrollToPageAfterLayout(int position) {
        // 这边需要特殊处理，onPageSelect没有回调的情况
        if (magicIndicator != null && commonNavigator != null && pagerAdapter.getCount() > position) {
            // 设置指示器选中位置
            magicIndicator.onPageSelected(position);
            // Same steps as scrollToPosition; updateCityList posts this call so the adapter change
            // has been applied before the jump.
            commonNavigator.notifyDataSetChanged();
        }
        if (position == selectedPosition) {
            // 如果position等于selectPosition时，不做切换回调onPageSelect
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        } else {
            // 本身切页时，会回调onpageSelect方法
            weatherViewPager.setCurrentItem(position, false);

        }
    }

    private void onCityInfoClick(View view) {
        // Clicking the city name block is fully handled by the presenter.
        if (presenter != null) {
            presenter.handleCityInfoClick();
        }
    }

    // 分享页面
    private void onShareClick(View view) {
        Analytics.onEvent("clickShareIcon");
        setSharedRedDotVisible(false);
        // After the red dot is hidden, the click time in epoch milliseconds is stored under
        // shared_red_dot_click.
        PreferenceHelper.putLong(context, "shared_red_dot_click", (new Date()).getTime());

        presenter.handleShareClick();
    }

    // 设置页面
    private void onSettingsClick(View view) {
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        // Started through the host activity; getActivity() is used without a null check.
        getActivity().startActivity(intent);
    }

    /**
     * Created with the fragment, so it exists before initViewPager or updateCityList registers it
     * and before selectInitialPage calls it directly.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // 空闲状态
                    List<City> myCities = presenter.getCities();
                    // A swipe is logged only when it ended on a different page and both indexes
                    // are still inside the current list. For example, dragging from page 1 to 2
                    // logs swipeCity with f set to city 1's code and t set to city 2's code;
                    // dragging back to page 1 logs nothing.
                    if (CollectionUtils.isNotEmpty(myCities)
                            && myCities.size() > 1 && myCities.size() > selectedPosition
                            && myCities.size() > previousPosition && selectedPosition != previousPosition) {
                        City currentCity = myCities.get(selectedPosition);
                        City previousCity = myCities.get(previousPosition);
                        HashMap<String, String> params = new HashMap<>();
                        if (previousCity != null) {
                            params.put("f", previousCity.getCode());
                        }
                        if (currentCity != null) {
                            params.put("t", currentCity.getCode());
                        }
                        Analytics.onEvent("swipeCity", params);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // previousPosition is captured only on a user drag, so programmatic jumps with
                    // setCurrentItem do not update it.
                    previousPosition = selectedPosition;// 按下时，获取当前 position
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Zero pixel offset means the page is fully settled at position, so currentPage
            // follows the page on screen even without a selection callback.
            if (positionOffsetPixels == 0) {
                currentPage = (CityWeatherFragment) pagerAdapter.instantiateItem(weatherViewPager, position);
            }
        }

        // 这里记录选中的 position
        @Override
        public void onPageSelected(int position) {
            // Recorded before the early returns, so swipe analytics see the new position even when
            // the rest is skipped.
            selectedPosition = position;
            List<City> myCities = UserCity.getCities();
            // When the stored city list and the adapter count differ, the list has changed and the
            // adapter is not yet updated, so the position could point at the wrong city and
            // nothing else is done.
            if (CollectionUtils.isNotEmpty(myCities) && myCities.size() != pagerAdapter.getCount()) {
                return;
            }

            currentPage = (CityWeatherFragment) pagerAdapter.instantiateItem(weatherViewPager, position);
            // A page whose fragment is not attached yet cannot report its scroll offset, so the
            // update waits for a later selection.
            if (currentPage == null || !currentPage.isAdded()) {
                return;
            }

            if (CollectionUtils.isNotEmpty(myCities) && myCities.size() > position) {
                City city = myCities.get(position);
                if (city == null) {
                    return;
                }
                // Order matters here: the presenter, the toolbar and the persisted selection
                // change first. Then the background is redrawn for this city, which passes the
                // currentPage filter because currentPage was just reassigned. Last, the
                // temperature frame is updated, but only if WeatherCache already holds weather for
                // the city.
                presenter.setCurrentCity(city);
                updateCityInfo(city);
                UserCity.setSelectCity(city);
                updateWeatherHeader(city.getId(), getCityKey(city), currentPage.getScrollY(), city.isGps(), 0);
                WeatherInfo.Weather weather = null;
                WeatherInfo weatherInfo = WeatherCache.get(city.getId());
                if (weatherInfo != null) {
                    weather = weatherInfo.getWeather();
                }
                if (weather != null) {
                    updateTemperature(city.getId(), weather.getTemp(), weather.isRain());
                }
            }
        }
    };

    // 刷新每一项数据
    public void refreshPages() {
        if (!isAdded()) {
            return;
        }
        if (currentPage != null) {
            // Only the visible page is refreshed; other retained pages keep their data.
            currentPage.refreshOnResume();
        }
        if (weatherContentFragment != null) {
            weatherContentFragment.onRoleUpdated();
        }
    }

    /**
     * 更新城市列表
     *
     * @param cities 新的城市列表
     */
    public void updateCityList(List<City> cities) {
        // Returns without action for an empty list, a detached fragment, a missing presenter or no
        // selected city.
        if (CollectionUtils.isEmpty(cities) || !isAdded() || presenter == null) {
            return;
        }
        City selectCity = UserCity.getSelectCity();
        if (selectCity == null) {
            return;
        }

        // The selected city's index is looked up in the incoming list, before the presenter
        // replaces its own list. For example, with [A, B, C] and C selected, this gives 2; if the
        // selected city was removed, it gives -1 and is clamped to 0 below.
        int position = cities.lastIndexOf(selectCity);
        presenter.updateCities(cities);
        // Builds the adapter on demand when the first list arrived after initView found no cities.
        if (pagerAdapter == null) {
            pagerAdapter = new CityPagerAdapter(getChildFragmentManager());
            pagerAdapter.setCities(presenter.getCities());
            weatherViewPager = rootView.findViewById(R.id.weather_list_view_pager);
            weatherViewPager.setOnPageChangeListener(pageChangeListener);
            weatherViewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setCities(presenter.getCities());

            pagerAdapter.notifyDataSetChanged();
        }
        // Re-runs the indicator setup so its visibility and slot count match the new size.
        initIndicator();
        if (position < 0) {
            position = 0;
        }
        int finalPosition = position;
        // Posted so the pager has processed notifyDataSetChanged before scrolling.
        weatherViewPager.post(() -> scrollToPageAfterLayout(finalPosition));
    }

    /**
     * 更新WeatherHeader, 主要是更新背景
     *
     * @param cityId            cityId
     * @param currentCityKey    城市key
     * @param scrollDis         滑动的距离
     * @param currentCityIsGPS  当前城市是否是GPS城市
     * @param themeScrollOffset 滑动偏移
     */
    public void updateWeatherHeader(long cityId, String currentCityKey, int scrollDis, boolean currentCityIsGPS, int themeScrollOffset) {
        if (!isAdded()) {
            return;
        }
        // An empty key, which getCityKey returns when there is no presenter, is ignored.
        if (TextUtils.isEmpty(currentCityKey)) {
            return;
        }
        if (weatherContentFragment == null) {
            return;
        }
        // Ignores updates for any city other than the visible page's city; with no current page
        // yet, the update is applied.
        if (currentPage != null && currentPage.getCityId() != cityId) {
            return;
        }
        // Only the city key and scroll distance reach the background fragment.
        weatherContentFragment.updateBackground(currentCityKey, scrollDis);
    }

    /**
     * 更新当前页面的天气
     *
     * @param tmp     温度
     * @param rainNow 是否在下雨
     */
    public void updateTemperature(long cityId, int tmp, boolean rainNow) {
        if (!isAdded()) {
            return;
        }
        if (weatherContentFragment == null) {
            return;
        }
        // Same visible-city filter as updateWeatherHeader, so a background page's load cannot
        // change the on-screen animation.
        if (currentPage != null && currentPage.getCityId() != cityId) {
            return;
        }
        weatherContentFragment.updateSpineFrame(tmp, rainNow);
    }

    /**
     * 重新载入天气
     */
    public void reloadCurrentWeather() {
        if (currentPage != null) {
            // Delegates the reload to the visible page only.
            currentPage.resetMessages();
        }
    }

    /**
     * 更新当前页面的标题
     *
     * @param title 页面名称
     */
    public void updatePageTitle(String title) {
        if (!isAdded()) {
            return;
        }

        if (currentPage != null) {
            // The title is used to scroll the visible page to the matching section.
            currentPage.scrollToSection(title);
        }
    }

    /**
     * @param cityId 当前城市的id
     */
    public void openCityDetails(long cityId) {
        if (!isAdded()) {
            return;
        }
        // Acts only when the id matches the visible page's city.
        if (currentPage == null || currentPage.getCityId() != cityId) {
            return;
        }

        // Pushes this city's data to the home screen widget.
        WeatherAppWidgetManager.updateAppWidget(context, cityId);
    }

    /**
     * 在定位状态改变时会调用
     *
     * @param sender 发起的页面
     * @param status 状态码（成功或失败等）
     * @param city   城市
     * @param desc   描述
     */
    public void onLocationStateChanged(Fragment sender, int status, City city, String desc) {
        // Only the visible page's location events are shown; events from other pages are dropped.
        if (!isAdded() || sender != currentPage) {
            return;
        }
        if (city != null && city.isGps()) {
            // For a GPS city the latest stored GPS city replaces the argument and becomes the
            // presenter's current city.
            city = UserCity.getGpsCity();
            presenter.setCurrentCity(city);
        }
        if (city != null) {
            if (StringUtils.isNotEmpty(city.getCityName())) {
                cityInfoText.setText(city.getCityName());
            }
        }
        // Each handled status sets the progress bar, icon and tip together: 256 clears them like
        // updateCityInfo, 257 shows the success icon with desc, 260 shows the spinner with the
        // refresh text, 258 shows a request failure, and 259 shows desc or a location failure. Any
        // other code changes only the city name.
        switch (status) {
            case 256:
                progressBar.setVisibility(View.GONE);
                dynamicIconView.setVisibility(View.GONE);
                dynamicTipView.setVisibility(View.GONE);
                if (city != null && city.isGps()) {
                    if (city.getStreet() == null || city.getStreet().isEmpty()) {
                        dynamicTipView.setVisibility(View.GONE);
                    } else {
                        dynamicTipView.setVisibility(View.VISIBLE);
                        dynamicTipView.setText(city.getCity());
                        dynamicIconView.setVisibility(View.VISIBLE);
                        dynamicIconView.setImageResource(R.drawable.ic_hide_28);

                        if (themeType == 102) {
                            dynamicTipView.setTextColor(getResources().getColor(R.color.text_9e));
                        } else {
                            dynamicTipView.setTextColor(getResources().getColor(R.color.white_trans80));
                        }
                    }
                }
                break;
            case 257:
                progressBar.setVisibility(View.GONE);
                dynamicTipView.setVisibility(View.VISIBLE);
                dynamicIconView.setVisibility(View.VISIBLE);
                if (themeType == 102) {
                    dynamicIconView.setImageResource(R.drawable.ic_success_gray);
                } else {
                    dynamicIconView.setImageResource(R.drawable.ic_success);
                }
                dynamicTipView.setText(desc);
                if (themeType == 102) {
                    dynamicTipView.setTextColor(getResources().getColor(R.color.text_9e));
                } else {
                    dynamicTipView.setTextColor(getResources().getColor(R.color.white_trans80));
                }
                break;
            case 260:
                progressBar.setVisibility(View.VISIBLE);
                dynamicTipView.setVisibility(View.VISIBLE);
                dynamicTipView.setText(R.string.refresh);
                dynamicIconView.setVisibility(View.GONE);
                if (themeType == 102) {
                    dynamicTipView.setTextColor(getResources().getColor(R.color.text_9e));
                } else {
                    dynamicTipView.setTextColor(getResources().getColor(R.color.white_trans80));
                }
                break;
            case 258:
                progressBar.setVisibility(View.GONE);
                dynamicIconView.setVisibility(View.VISIBLE);
                dynamicIconView.setImageResource(R.drawable.ic_failure);
                dynamicTipView.setVisibility(View.VISIBLE);
                dynamicTipView.setText(R.string.request_failure);
                dynamicTipView.setTextColor(getResources().getColor(R.color.warning));
                break;
            case 259:
                progressBar.setVisibility(View.GONE);
                dynamicIconView.setVisibility(View.VISIBLE);
                dynamicIconView.setImageResource(R.drawable.ic_failure);
                dynamicTipView.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(desc)) {
                    dynamicTipView.setText(desc);
                } else {
                    dynamicTipView.setText(R.string.location_failure);
                }
                dynamicTipView.setTextColor(getResources().getColor(R.color.warning));
                break;
        }
    }

    @Override
    public void onShowStateChanged(boolean isShow) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void initListeners() {
        // These views come from initViews, so this must run after it.
        cityInfoLayout.setOnClickListener(this::onCityInfoClick);
        shareLayout.setOnClickListener(this::onShareClick);
        settingsImageView.setOnClickListener(this::onSettingsClick);
    }

    /**
     * Delivered on the main thread while the fragment is registered, from initView until
     * onDestroy.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void cartoonCreate(CartoonEvent event) {
        postAvatarCheck();
    }

    public String getCityKey(City city) {
        if (presenter == null) {
            return "";
        }

        // The empty string returned above makes updateWeatherHeader skip the update.
        return presenter.getCityKey(city);
    }

    public int getToolbarHeight() {
        if (cityToolbar != null) {
            // Also returns 0 before the toolbar's first layout, since its height is still 0.
            return cityToolbar.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop() {
        // When detached, or when the visible page is already at the top, the request goes to
        // MainActivity; otherwise the page animates back to offset 0.
        if (!isAdded()) {
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).handleHomeScrollTop();
            }
            return;
        }
        // 如果滑动距离不为0， 则需要滑动到顶部
        if (currentPage != null && currentPage.getScrollY() > 0) {
            currentPage.animateScroll(0, 0, currentPage.getScrollY());
        } else if (activity instanceof MainActivity) {
            ((MainActivity) activity).handleHomeScrollTop();
        }
    }

    public boolean isAvatarVisible() {
        if (!isAdded()) {
            return false;
        }

        if (weatherContentFragment != null) {
            return weatherContentFragment.hasCartoon();
        }

        return false;
    }

    private void checkAvatarShown() {
        // Logs showAvatar only when the background fragment reports a cartoon.
        boolean visible = isAvatarVisible();
        if (visible) {
            Analytics.onEvent("showAvatar");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here, after onAttach has stored the context, and before onStart and onResume use
        // it.
        presenter = new CityManagePresenter(context, this);
        presenter.init();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        List<City> cities = UserCity.getCities();
        if (CollectionUtils.isEmpty(cities)) {
            return;
        }
        // Falls back to page 0 when the selected city is not in the list; for example, lastIndexOf
        // giving -1 becomes 0.
        int position = Math.max(0, cities.lastIndexOf(UserCity.getSelectCity()));
        boolean isModify = false;
        // cityId默认设置成0
        long cityId = 0;
        if (data != null) {
            cityId = data.getLongExtra("cityId", 0);
            isModify = data.getBooleanExtra("modify", isModify);
        }
        // A change in the number of cities forces a full list update even when the result does not
        // set modify; this check dereferences pagerAdapter.
        if (cities.size() != pagerAdapter.getCount()) {
            isModify = true;
        }
        if (isModify) {
            updateCityList(cities);
        } else {
            // Without a list change, only the pager position is restored, after the pending layout
            // has run.
            weatherViewPager.post(() -> scrollToPosition(position));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Taken before super.onAttach, so the logged time covers the whole attach and create
        // sequence.
        createTimeMillis = System.currentTimeMillis();
        super.onAttach(context);

        this.context = context;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means the root view's layout_ attributes from XML are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销eventbus
        RxBus.get().unregister(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // No page exists yet when no city is saved.
        if (currentPage != null) {
            currentPage.updateCartoonState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the background for the presenter's current city in case it changed while the
        // fragment was paused.
        City city = presenter.getCurrentCity();
        if (city != null && currentPage != null && currentPage.isAdded()) {
            updateWeatherHeader(city.getId(), getCityKey(city), currentPage.getScrollY(), city.isGps(), 0);

        }
        presenter.onResume();

        // Logs under tag FWFW the milliseconds since onAttach.
        com.blankj.utilcode.util.LogUtils.i("FWFW", "home fragment create: " + (System.currentTimeMillis() - createTimeMillis));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Assumes the presenter was already created in onActivityCreated.
        presenter.onStart();
    }


    @Override
    public void initView() {
        City city = presenter.getCurrentCity();
        List<City> cities;
        cities = presenter.getCities();

        if (city != null && CollectionUtils.isNotEmpty(cities)) {
            // initViewPager computes the same index again from its own arguments.
            targetPosition = cities.lastIndexOf(city);

        }
        // The background fragment is added before the pager, so weatherContentFragment exists when
        // the posted first selection calls updateWeatherHeader and updateTemperature.
        initViews(city);
        initContentFragment();
        initViewPager(city, cities);
        RxBus.get().register(this);
    }

}
