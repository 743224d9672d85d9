/*
 * Builds a static about page when its view is created: the app name string resource, and the
 * installed version name from utilcode's AppUtils prefixed with "V". A version name of 2.3.1 shows
 * as "V2.3.1".
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;

/**
 * Settings page "settingAboutFragment" (关于我们): the app's name and installed version.
 */
public class SettingAboutFragment extends SettingBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_about, container, false);
        ((TextView) rootView.findViewById(R.id.tv_about_app_name)).setText(R.string.app_name);
        ((TextView) rootView.findViewById(R.id.tv_about_version)).setText("V" + AppUtils.getAppVersionName());
        return rootView;
    }
}
