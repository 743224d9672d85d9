package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.Analytics;

/**
 * Settings page of the temperature corner mark ("settingTempCornerMark"): one switch. Turning it
 * on shows the GPS city's cached temperature at once; turning it off clears the mark. On a launcher
 * without number badges the switch is disabled.
 */
public class SettingTempCornerMarkFragment extends SettingBaseFragment {

    private Switch cornerSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_temp_corner_mark, container, false);
        cornerSwitch = rootView.findViewById(R.id.switch_temp_corner_mark);
        cornerSwitch.setChecked(TempCornerHelper.isEnabled(getActivity()));
        cornerSwitch.setEnabled(TempCornerHelper.isSupported());
        cornerSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        return rootView;
    }

    private void onSwitchChanged(CompoundButton button, boolean checked) {
        Context context = getActivity();
        TempCornerHelper.setEnabled(context, checked);
        Analytics.onEvent(checked ? "tempCornerOn" : "tempCornerOff");
        if (checked) {
            City gpsCity = UserCity.getGpsCity();
            WeatherInfo weatherInfo = gpsCity == null ? null : WeatherCache.get(gpsCity.getId());
            if (weatherInfo != null && weatherInfo.getWeather() != null) {
                TempCornerHelper.showTempCorner(context, weatherInfo.getWeather().getTemp());
            }
        }
    }
}
