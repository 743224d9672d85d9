/*
 * Shows a dismissible alarm wake-up dialog with today's date and the day's weather, built on
 * BaseDialogFragment. bindViews looks up the views, sets viewReady, then calls bindWeather and
 * bindClickListeners in that order, so the weather fields and listeners must be filled in before
 * the views are bound to take effect. displayMode picks the layout: 1 shows only the day
 * temperature and icon and adds a formatted date suffix, while any other value shows both day and
 * night. The hide and stop buttons each run their optional listener and then dismiss the dialog.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AlarmAwakenDialog extends BaseDialogFragment {
    private View.OnClickListener hideListener;
    private View.OnClickListener stopListener;
    private TextView hideButton;
    private TextView stopButton;
    private TextView dateTitle;
    private TextView dayTempView;
    private TextView nightTempView;
    private ImageView dayIcon;
    private ImageView nightIcon;
    private LinearLayout nightLayout;
    private BaseDialogFragment.OnDismissCallback pendingAction;
    private AwakenDismissListener dismissCallback;
    private String tagName = AlarmAwakenDialog.class.getSimpleName();
    /**
     * Returned by isDialogCancelable, so BaseDialogFragment decides from it whether the dialog can
     * be cancelled.
     */
    private boolean cancelable = true;
    /**
     * Returned from onBackPressed after the dismiss callback has run; it stays false unless
     * changed.
     */
    private boolean consumeBackPress = false;
    private String dayTempValue;
    private String nightTempValue;
    private String dayStatusCode;
    private String nightStatusCode;
    private boolean viewReady = false;
    /**
     * Only the value 1 is tested: it hides the night row and extends the date title, and every
     * other value takes the day-and-night path.
     */
    private int displayMode = 0;
    
    public AlarmAwakenDialog() {
    }
    
    /**
     * Each view is null-checked, so this does nothing for views that have not been looked up yet.
     * Temperatures are passed as the format argument of R.string.temp_unit_c, and status codes go
     * to WeatherIconHelper to choose day or night icon resources.
     */
    private void bindWeather(String day, String night, String dayStatus, String nightStatus) {
        if (dateTitle != null) {
            dateTitle.setText(buildDateText());
        }
        // Mode 1 only hides nightLayout and never writes the night text or icon, so those keep
        // whatever they last held.
        if (displayMode == 1) {
            if (dayTempView != null) {
                dayTempView.setText(getString(R.string.temp_unit_c, day));
            }
            if (dayIcon != null) {
                dayIcon.setImageResource(WeatherIconHelper.getDayIconRes(getContext(), dayStatus));
            }
            if (nightLayout != null) {
                nightLayout.setVisibility(View.GONE);
            }
        } else {
            if (dayTempView != null) {
                dayTempView.setText(getString(R.string.temp_unit_c, day));
            }
            if (nightTempView != null) {
                nightTempView.setText(getString(R.string.temp_unit_c, night));
            }
            if (dayIcon != null) {
                dayIcon.setImageResource(WeatherIconHelper.getDayIconRes(getContext(), dayStatus));
            }
            if (nightIcon != null) {
                nightIcon.setImageResource(WeatherIconHelper.getNightIconRes(getContext(), nightStatus));
            }
            // Set explicitly to VISIBLE so the night row reappears if an earlier bind in mode 1
            // had hidden it.
            if (nightLayout != null) {
                nightLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Builds the title from the current clock each time it is called: the word for today, the
     * weekday from DateUtil, then month and day joined by full-width commas.
     */
    private String buildDateText() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("今天");
        stringBuilder.append("，");
        stringBuilder.append(DateUtil.getWeekDay(new Date()));
        stringBuilder.append("，");
        // Calendar.MONTH counts from 0, so the first month yields 0 + 1 = 1 before the month
        // character is appended.
        stringBuilder.append(calendar.get(Calendar.MONTH) + 1);
        stringBuilder.append("月");
        stringBuilder.append(calendar.get(Calendar.DATE));
        stringBuilder.append("日");
        if (displayMode == 1) {
            stringBuilder.append("，");
            stringBuilder.append(DateUtil.formatDateText(new Date().getTime()));
        }
        return stringBuilder.toString();
    }
    
    /**
     * Each button is null-checked, so this is a no-op for views that were not found.
     */
    private void bindClickListeners() {
        if (hideButton != null) {
            hideButton.setOnClickListener(this::onHideClicked);
        }
        if (stopButton != null){
            stopButton.setOnClickListener(this::onStopClicked);
        }
        // pendingAction is handed to setOnDismissCallback only once the views have been bound.
        if (viewReady) {
            if (pendingAction != null) {
                setOnDismissCallback(pendingAction);
            }
        }
    }
    
    /**
     * The caller's listener runs first and the dialog is dismissed afterwards, so the listener
     * still sees the dialog open.
     */
    private void onHideClicked(View content) {
        if (hideListener != null) {
            this.hideListener.onClick(content);
        }
        dismiss();
    }

    private void onStopClicked(View view) {
        if (stopListener != null) {
            this.stopListener.onClick(view);
        }
        this.dismiss();
    }

    @Override
    protected boolean isDialogCancelable() {
        return this.cancelable;
    }

    @Override
    protected String getDialogTag() {
        return this.tagName;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View contentView) {
        TextView title = contentView.findViewById(R.id.tv_dialog_title);
        hideButton = contentView.findViewById(R.id.tv_hide);
        stopButton = contentView.findViewById(R.id.tv_stop);
        dateTitle = contentView.findViewById(R.id.tv_date_title);
        LinearLayout weatherDayLayout = contentView.findViewById(R.id.ll_weather_day);
        dayTempView = contentView.findViewById(R.id.tv_weather_temp_day);
        nightTempView = contentView.findViewById(R.id.tv_weather_temp_night);
        nightLayout = contentView.findViewById(R.id.ll_weather_night);
        dayIcon = contentView.findViewById(R.id.iv_weather_status_day);
        nightIcon = contentView.findViewById(R.id.iv_weather_status_night);
        // Set before bindWeather and bindClickListeners because bindClickListeners checks it.
        viewReady = true;
        bindWeather(dayTempValue, nightTempValue, dayStatusCode, nightStatusCode);
        bindClickListeners();
    }

    /**
     * Notifies dismissCallback on every back press, whatever value is returned.
     */
    @Override
    protected boolean onBackPressed() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        return consumeBackPress;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alarm_clock_awaken;
    }

    public interface AwakenDismissListener {
        void onDismiss();
    }
}
