/*
 * Lists fixed hour intervals as a single-choice list, checks the one saved under
 * "m_clock_interval", and saves a new choice on click. While the time signal is on, a click also
 * cancels the pending signal and schedules the next one through AlarmClockManager. The new
 * interval then applies at once instead of after the old alarm.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.SettingItem;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.manager.AlarmClockManager;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page of the time signal's interval (setting "m_clock_interval", hours as text). Picking
 * an interval saves it and, while the time signal is on ("m_clock" is "1"), sets the next signal
 * that many hours from now.
 */
public class SettingAlarmClockIntervalFragment extends SettingBaseFragment {

    /**
     * A row's index maps straight into this array, both when labels are built and when a click is
     * read.
     */
    private static final int[] INTERVALS = {1, 2, 3, 4, 6, 8, 12};

    private ListView listView;

    public static SettingAlarmClockIntervalFragment newInstance() {
        return new SettingAlarmClockIntervalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_alarm_clock_interval, container, false);
        listView = rootView.findViewById(R.id.lv_interval);
        List<String> labels = new ArrayList<>();
        for (int interval : INTERVALS) {
            labels.add(getString(R.string.clock_hour_tip, String.valueOf(interval)));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, labels));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        SettingItem intervalSetting = SettingItem.getByKey("m_clock_interval");
        // 1 is the fallback handed to StringUtils.parseInt when no setting exists. A saved value
        // missing from INTERVALS, such as 5, leaves no row checked.
        int current = StringUtils.parseInt(intervalSetting == null ? null : intervalSetting.getValue(), 1);
        for (int i = 0; i < INTERVALS.length; i++) {
            if (INTERVALS[i] == current) {
                listView.setItemChecked(i, true);
            }
        }
        // The listener is attached after the initial check, so restoring the saved choice does not
        // save it again.
        listView.setOnItemClickListener(this::onIntervalClick);
        return rootView;
    }

    private void onIntervalClick(AdapterView<?> parent, View view, int position, long id) {
        int interval = INTERVALS[position];
        SettingItem intervalSetting = new SettingItem();
        intervalSetting.setKey("m_clock_interval");
        intervalSetting.setValue(String.valueOf(interval));
        DbHelper.getInstance().save(intervalSetting);
        // Keeps the clicked row as the single checked one, matching the value just saved.
        listView.setItemChecked(position, true);

        SettingItem clockSetting = SettingItem.getByKey("m_clock");
        if (clockSetting != null && "1".equals(clockSetting.getValue())) {
            // Cancels the old signal first and then sets a new one. For interval 3 the next signal
            // is due at now plus minutesToMillis(180), which is three hours.
            AlarmClockManager.cancelOfTheClock(getActivity());
            AlarmClockManager.setOfTheClock(getActivity(), 1,
                    System.currentTimeMillis() + DateUtil.minutesToMillis(interval * 60), interval);
        }
    }
}
