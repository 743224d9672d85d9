/*
 * Shows one switch for message push. The switch is loaded from the "b_push" setting when the view
 * is built and saved back as "1" or "0" whenever the user flips it.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.SettingItem;
import com.bellevio.weather.helper.DbHelper;

/**
 * Settings page "settingMessageFragment" (消息推送): one switch, kept as the setting "b_push" ("1" on,
 * "0" off).
 */
public class SettingMessageFragment extends SettingBaseFragment {

    /**
     * The same key serves both the read in isEnabled and the write in onSwitchChanged.
     */
    private static final String KEY = "b_push";

    /**
     * On unless the setting "b_push" holds "0"; a setting never saved counts as on.
     */
    private static boolean isEnabled() {
        SettingItem item = SettingItem.getByKey(KEY);
        return item == null || !"0".equals(item.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_switch, container, false);
        ((TextView) rootView.findViewById(R.id.tv_setting_title)).setText("消息推送");
        ((TextView) rootView.findViewById(R.id.tv_setting_desc)).setText("接收天气预警和每日天气推送");
        Switch settingSwitch = rootView.findViewById(R.id.switch_setting);
        // Checked before the listener exists, so showing the stored state writes nothing back.
        settingSwitch.setChecked(isEnabled());
        settingSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        return rootView;
    }

    private void onSwitchChanged(CompoundButton button, boolean checked) {
        // Each change saves a new item under the key. This page posts no event about the change.
        SettingItem item = new SettingItem();
        item.setKey(KEY);
        item.setValue(checked ? "1" : "0");
        DbHelper.getInstance().save(item);
    }
}
