package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.UserInfo;
import com.bellevio.weather.manager.TokenManager;

/**
 * The settings page SettingItemsActivity shows for a key it does not know: a read-only summary of
 * the stored account (name and user id), or the login hint when no user info is stored.
 */
public class SettingAccountSummaryFragment extends SettingBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_user, container, false);
        TextView nameView = rootView.findViewById(R.id.tv_user_name);
        TextView idView = rootView.findViewById(R.id.tv_user_id);
        UserInfo userInfo = TokenManager.getInstance().getUserInfo2();
        if (userInfo == null) {
            nameView.setText(R.string.click_login);
            idView.setVisibility(View.GONE);
        } else {
            nameView.setText(userInfo.getName());
            idView.setText("ID: " + userInfo.getUid());
        }
        return rootView;
    }
}
