/*
 * Opens a WeChat mini program from a deep link and then closes. init takes user_name and path from
 * the intent's data Uri, appends tracking query parameters to the path, sends a
 * WXLaunchMiniProgram request for the release build, records the built path with WxShareHelper and
 * finishes. When the installed WeChat reports a support level below the required value, the intent
 * carries no data, or user_name or path is empty, it finishes and starts MainActivity instead.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miui.zeus.landingpage.sdk.AppInfoHelper;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.manager.WeatherNativeManager;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 跳转小程序的Activity
 */
public class BridgeLaunchMiniProgramActivity extends BaseActivity {
    public static final String TAG = BridgeLaunchMiniProgramActivity.class.getSimpleName();

    private void init(){

        //检查是否支持小程序
        if (WxShareHelper.getApi(this).getWXAppSupportAPI() < 553779201) {
            returnToMain();
            return;
        }
        if(getIntent() == null || getIntent().getData() == null){
            returnToMain();
            return;
        }
        //获取小程序原始id
        Uri uri = getIntent().getData();
        String userName = uri.getQueryParameter("user_name");
        String rawPath = uri.getQueryParameter("path");
        // A missing path becomes empty so contains() cannot fail; the emptiness check below then
        // rejects it.
        String path = rawPath == null ? "" : rawPath;
        StringBuilder pathBuilder = new StringBuilder(path);
        // Picks the separator from the path: pages/index gets ?dhid=..., while pages/index?a=1
        // gets &dhid=...; the later parameters always use &.
        pathBuilder.append((path.contains("?") ? "&" : "?") + "dhid=" + AppInfoHelper.getInstance().getDhid());
        pathBuilder.append("&shareUid=" + TokenManager.getInstance().getUid2());
        pathBuilder.append("&appId=" + WeatherNativeManager.getInstance().getEncryptByKey("WIFI_APP_ID"));

        Log.e(TAG, "user name " + userName + " , path " + pathBuilder.toString());
        // Tests the raw path, since the built one is never empty after the appends.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            returnToMain();
            return;
        }

        //设置小程序用户名
        IWXAPI api = WxShareHelper.getApi(this);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req ();
        req.userName = userName; // 填小程序原始id
        req.path = pathBuilder.toString();                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        //调起微信开启小程序
        api.sendReq(req);
        //记录页面路径
        WxShareHelper.recordPath(pathBuilder.toString());
        finish();



        LogUtil.info(TAG, "real open");
    }

    private void returnToMain() {
        finish();
        MainActivity.start(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate");
        init();
    }

}
