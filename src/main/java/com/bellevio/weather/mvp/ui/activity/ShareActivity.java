/*
 * Shows share cards built from a ShareDataModel passed as the "trans_model" extra, and shares them
 * to WeChat. initView reads the model, sets the title, adds two ShareCardFragment instances for
 * type 100, and shows either the two WeChat rows or the no-app row. If no model arrives, onResume
 * and onPause close the activity. A WeChat row click reads the first card's capture layout;
 * shareToWechat then sends weather text for type 0 or a screenshot of that layout otherwise.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.ShareCardFragment;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.model.ShareDataModel;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.BitmapUtil;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Null until initView reads the extra. While it stays null, the lifecycle methods finish the
     * activity.
     */
    private ShareDataModel shareData;
    private LinearLayout wxfAppLayout, wxAppLayout, noAppLayout;
    private TextView tipsText;

    private ShareCardFragment firstShareFragment, secondShareFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView uses findViewById, so it must run after super.onCreate.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未获取到分享数据，直接返回
        if (shareData ==null){
            finish();
            return;
        }

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.bg_f7f7f7);
        immersionBar.statusBarColor(R.color.bg_f7f7f7);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();

        // Page and event names come from the model's bury value; for example, bury "aqi" gives
        // "aqiPage" and "aqiEvent". onPause ends the same page name.
        Analytics.onPageStart(shareData.getBury() + "Page");
        Analytics.onEvent(shareData.getBury() + "Event");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 未获取到分享数据，直接返回
        if (shareData ==null){
            finish();
            return;
        }

        Analytics.onPageEnd(shareData.getBury() + "Page");
    }

    /**
     * 初始化View
     */
    public void initView() {
        if (getIntent() != null) {
            shareData = (ShareDataModel) getIntent().getSerializableExtra("trans_model");
        }
        if (shareData == null) {
            // Returning here leaves the views and listeners unset; onResume then finishes the
            // activity.
            return;
        }

        // 设置分享标题
        applyShareTitle(shareData);

        // 加载相应的分享fragment
        showShareFragments(shareData);

        tipsText = findViewById(R.id.tv_tips);
        wxfAppLayout = findViewById(R.id.ll_wxf_app);
        wxAppLayout = findViewById(R.id.ll_wx_app);
        noAppLayout = findViewById(R.id.ll_no_app);

        // 未安装微信客户端
        if (!WxShareHelper.getApi(this).isWXAppInstalled()) {
            wxfAppLayout.setVisibility(View.GONE);
            wxAppLayout.setVisibility(View.GONE);
            noAppLayout.setVisibility(View.VISIBLE);
        } else {
            wxfAppLayout.setVisibility(View.VISIBLE);
            wxAppLayout.setVisibility(View.VISIBLE);
            noAppLayout.setVisibility(View.GONE);
        }

        tipsText.setText(shareData.getTips());

        wxfAppLayout.setOnClickListener(this);
        wxAppLayout.setOnClickListener(this);
    }

    /**
     * 加载分享fragment
     */
    private void showShareFragments(ShareDataModel data) {
        if (data == null){
            return;
        }

        // Only type 100 adds cards. For any other type, firstShareFragment stays null and both
        // WeChat rows do nothing when clicked.
        if (data.getType() == 100) {
            addFirstFragment();
            addSecondFragment();
        }

    }

    /**
     * 添加第一个分享fragment
     */
    private void addFirstFragment() {
        // A repeat call updates the existing card instead of adding a second one. Replace also
        // keeps the container to a single fragment.
        if (firstShareFragment == null) {
            // The first card is built with 100 and the second with 101, and each later update
            // passes the same number again.
            firstShareFragment = new ShareCardFragment().withData(shareData, 100);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_share_container, firstShareFragment);
            transaction.commit();
        } else {
            firstShareFragment.updateData(shareData, 100);
        }
    }

    /**
     * 添加第二个分享fragment
     */
    private void addSecondFragment() {
        if (secondShareFragment == null) {
            secondShareFragment = new ShareCardFragment().withData(shareData, 101);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_show_container, secondShareFragment);
            transaction.commit();
        } else {
            secondShareFragment.updateData(shareData, 101);
        }
    }

    /**
     * 设置分享标题
     */
    private void applyShareTitle(ShareDataModel data) {
        if (data == null){
            return;
        }

        // Calls super.setTitle directly, so any override of setTitle in this class is bypassed.
        super.setTitle(data.getTitle());
        setTitleStyle(CommonTitleView.STYLE_DARK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wxf_app:
                if (firstShareFragment == null) {
                    return;
                }
                Analytics.onEvent("ClickAqiTakePhotoShareWxf");
                RelativeLayout captureShareFragment = firstShareFragment.getCaptureLayout();
                // The wxf row passes share type 1, so it shares a screenshot. The wx row below
                // passes 0, so it shares text and never uses the capture layout.
                shareToWechat(1, captureShareFragment);
                break;
            case R.id.ll_wx_app:
                if (firstShareFragment == null) {
                    return;
                }
                Analytics.onEvent("ClickAqiTakePhotoShareWx");
                captureShareFragment = firstShareFragment.getCaptureLayout();
                shareToWechat(0, captureShareFragment);
                break;
            default:
                break;
        }
    }

    /**
     * 分享至微信
     *
     * @param shareType 0 分享天气文案，其他值按该场景分享截图
     */
    private void shareToWechat(int shareType, RelativeLayout captureShareFragment) {
        // 获取微信api
        IWXAPI api = WxShareHelper.getApi(this);
        // Uses the same WeChat API threshold as the share row in SettingsActivity.
        if (api.getWXAppSupportAPI() >= 553779201) {
            if (shareType == 0) {
                final City city = DbHelper.getInstance().queryFirst(City.class);

                WxShareHelper.shareText(
                        this,
                        api,
                        WeatherTextHelper.citySummaryText(city),
                        "",
                        "ShareActivity");
            } else {
                // 生成截图分享
                WxShareHelper.shareImage(api, BitmapUtil.captureViewGroup(captureShareFragment), shareType);
            }
        } else {
            Toast.makeText(this, R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

}
