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
import com.hwangjr.rxbus.RxBus;

/**
 * Settings page "settingBgFragment" (背景设置): the animated-background switch, kept as the setting
 * "b_spine" ("0" animated, "1" still). WeatherBgFragment reads it: on SpineSettingChangedEvent,
 * posted on each change, it counts the animation as on only when the value is "0".
 */
public class SettingBgFragment extends SettingBaseFragment {

    private static final String KEY = "b_spine";

    /**
     * On only when the setting "b_spine" holds "0"; a setting never saved counts as off.
     */
    private static boolean isEnabled() {
        SettingItem item = SettingItem.getByKey(KEY);
        return item != null && "0".equals(item.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_switch, container, false);
        ((TextView) rootView.findViewById(R.id.tv_setting_title)).setText("动态背景");
        ((TextView) rootView.findViewById(R.id.tv_setting_desc)).setText("天气背景随天气播放动画");
        Switch settingSwitch = rootView.findViewById(R.id.switch_setting);
        settingSwitch.setChecked(isEnabled());
        settingSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        return rootView;
    }

    private void onSwitchChanged(CompoundButton button, boolean checked) {
        SettingItem item = new SettingItem();
        item.setKey(KEY);
        item.setValue(checked ? "0" : "1");
        DbHelper.getInstance().save(item);
        RxBus.get().post(new SpineSettingChangedEvent());
    }
}
