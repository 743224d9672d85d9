package com.miui.zeus.landingpage.sdk;

import android.content.Context;

import com.bellevio.weather.mvp.ui.activity.AlarmClockListActivity;
import com.bellevio.weather.mvp.ui.view.BasePlaceholderView;

/**
 * Presenter of the settings hub: binds the page's views once and opens the voice alarm clocks from
 * the alarm-clock icon.
 */
public class SettingsPresenterImpl implements SettingsPresenter {
    private final Context context;
    private final BasePlaceholderView view;

    public SettingsPresenterImpl(Context context, BasePlaceholderView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
        view.initView();
    }

    @Override
    public void openAlarmClocks() {
        AlarmClockListActivity.start(context);
    }
}
