/*
 * Edits one alarm and the seven weekday child alarms linked to it by parentId. onCreate takes the
 * item passed through start, or builds a default one, and loads its children. refreshViews then
 * sets the three wheels from the item's timestamp, and the wheel listeners keep hour (1..24, with
 * 24 meaning 00:xx) and minute in step. The repeat screen sends back an updated copy through
 * onActivityResult. Saving writes the parent, gives a non-repeating open item a one-shot alarm,
 * then updates or creates the children and schedules the open ones; deleting cancels and removes
 * the parent and its children.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.WheelAdapter;
import com.bellevio.weather.db.model.AlarmClockItem;
import com.bellevio.weather.db.model.AlarmClockItem_Table;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.manager.AlarmClockManager;
import com.bellevio.weather.mvp.ui.view.custom.AlarmDeleteDialog;
import com.bellevio.weather.util.CollectionUtils;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlarmClockSettingActivity extends BaseKpAdActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView saveButton;
    private RelativeLayout repeatLayout;
    private RelativeLayout vibrationLayout;
    private TextView deleteButton;

    private TextView dateView;
    private ImageView vibrationIcon;
    private WheelView noonWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private AlarmClockItem alarmItem;
    /**
     * Loaded only for an existing item, so it is null for a new one. onSaveClick handles the n-th
     * element as weekday n, from 1 = Monday to 7 = Sunday.
     */
    private List<AlarmClockItem> childItems;

    /**
     * The wheel time, with hour in 1..24. These starting values last only until refreshViews in
     * onCreate overwrites them from the item's timestamp.
     */
    private int hour = 7;
    private int minute = 30;
    /**
     * 0 for the first noon wheel entry (hours 1..12) and 1 for the second (13..24); only
     * onNoonSelected changes it.
     */
    private int noonIndex = 0;

    private void onBackClick(View v) {
        finish();
    }

    private void onNoonSelected(int position, Object o) {
        noonIndex = position;
        // the same hour on the other half of the day: 7 becomes 19 and 24 becomes 12
        hour = (hour - 1) % 12 + noonIndex * 12 + 1;
    }

    /**
     * Position 11 shows the label "12". In the first half of the day it gives hour 12 (noon), and
     * in the second it gives 24, which onSaveClick turns into midnight.
     */
    private void onHourSelected(int position, Object o) {
        // 1..12 in the morning, 13..24 in the afternoon
        hour = position + noonIndex * 12 + 1;
    }

    private void onMinuteSelected(int position, Object o) {
        minute = position;
    }

    private void onRepeatClick(View v) {
        AlarmClockRepeatActivity.start(this, alarmItem);
    }

    /**
     * Changes the flag only on the in-memory item; it reaches the database when onSaveClick saves
     * alarmItem.
     */
    private void onVibrationClick(View v) {
        alarmItem.setVibrationSwitch(!alarmItem.isVibrationSwitch());
        if (alarmItem.isVibrationSwitch()) {
            vibrationIcon.setImageResource(R.drawable.ic_switch_on);
        } else {
            vibrationIcon.setImageResource(R.drawable.ic_switch_off);
        }
    }

    /**
     * Reached only from the delete dialog, and the delete button is visible only for an existing
     * item, so childItems was loaded in onCreate. The parent's alarm is cancelled whatever its
     * state, but each child's only if that child is open. The rows are deleted after that.
     */
    private void deleteAlarm(View view) {
        AlarmClockManager.cancelAlarmClock(this, alarmItem.getId());
        for (AlarmClockItem item:childItems) {
            if(item.isOpen()) {
                AlarmClockManager.cancelAlarmClock(this,item.getId());
            }
        }
        DbHelper.getInstance().delete(alarmItem);
        DbHelper.getInstance().deleteList(childItems);
        finish();
    }

    private void onDeleteClick(View v) {
        AlarmDeleteDialog dialog = new AlarmDeleteDialog();
        dialog.setConfirmListener(this::deleteAlarm);
        dialog.show(this);
    }

    private void onSaveClick(View v) {
        // Puts today's date on the wheel time. The lenient Calendar rolls hour 24 to 00:mm of the
        // next day. This is the base timestamp that computeNextAlarmTime receives for every child.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        alarmItem.setTimestamp(calendar.getTimeInMillis());
        // Only an item with a positive id has its previous alarm cancelled before it is scheduled
        // again.
        if (alarmItem.getId() > 0) {
            AlarmClockManager.cancelAlarmClock(this, alarmItem.getId());
        }
        DbHelper.getInstance().save(alarmItem);

        // One-shot case: the wheel time is placed today and moved to tomorrow if it is not later
        // than now. Example at 08:15: 07:50 and 08:15 go to tomorrow, and 08:16 stays today. Hour
        // 24 becomes 0 through % 24. The item is saved again with this timestamp and scheduled
        // with type 0 under its id.
        if (!alarmItem.isRepeat() && alarmItem.isOpen()) {
            Calendar tempCalendar = Calendar.getInstance();
            int year = tempCalendar.get(Calendar.YEAR);
            int month = tempCalendar.get(Calendar.MONTH);
            int day = tempCalendar.get(Calendar.DAY_OF_MONTH);
            int alarmHour = hour % 24;
            tempCalendar.set(year, month, day, alarmHour, minute, 0);
            Calendar c = Calendar.getInstance();
            if (alarmHour <= c.get(Calendar.HOUR_OF_DAY) && (alarmHour != c.get(Calendar.HOUR_OF_DAY) || minute <= c
                    .get(Calendar.MINUTE))) {
                tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            alarmItem.setTimestamp(tempCalendar.getTimeInMillis());
            DbHelper.getInstance().save(alarmItem);
            AlarmClockManager.setAlarmClock(this, 0, tempCalendar.getTimeInMillis(), alarmItem.getId());
        }

        // Each child that is open has its pending alarm cancelled. Its timestamp is then
        // recomputed from the parent's, and its open flag is copied from the parent's flag for
        // that weekday. A child is scheduled with type 1 only when both it and the parent are
        // open, so a closed parent keeps its day choices but rings on none of them.
        if (CollectionUtils.isNotEmpty(childItems)) {
            int index = 1;
            for (AlarmClockItem item : childItems) {
                if(item.isOpen()) {
                    AlarmClockManager.cancelAlarmClock(this, item.getId());
                }
                item.setTimestamp(AlarmClockManager.computeNextAlarmTime(
                        index,alarmItem.getTimestamp()));
                boolean isChecked = false;
                // The loop index, not the child's own day flag, picks which parent flag applies,
                // so the list order decides each child's weekday.
                switch (index) {
                    case 1:
                        isChecked = alarmItem.isMondaySelect();
                        break;
                    case 2:
                        isChecked = alarmItem.isTuesdaySelect();
                        break;
                    case 3:
                        isChecked = alarmItem.isWednesdaySelect();
                        break;
                    case 4:
                        isChecked = alarmItem.isThursdaySelect();
                        break;
                    case 5:
                        isChecked = alarmItem.isFridaySelect();
                        break;
                    case 6:
                        isChecked = alarmItem.isSaturdaySelect();
                        break;
                    case 7:
                        isChecked = alarmItem.isSundaySelect();
                        break;
                }
                item.setOpen(isChecked);
                if(alarmItem.isOpen() && item.isOpen()) {
                    AlarmClockManager.setAlarmClock(this,1,item.getTimestamp(),item.getId());
                }
                DbHelper.getInstance().save(item);
                index += 1;
            }
        }else {
            AlarmClockItem weekItem = new AlarmClockItem();
            weekItem.setTimestamp(AlarmClockManager.computeNextAlarmTime(1,alarmItem.getTimestamp()));
            weekItem.setParentId(alarmItem.getId());
            weekItem.setMondaySelect(true);
            weekItem.setOpen(alarmItem.isMondaySelect());
            DbHelper.getInstance().save(weekItem);

            weekItem = new AlarmClockItem();
            weekItem.setTimestamp(AlarmClockManager.computeNextAlarmTime(2,alarmItem.getTimestamp()));
            weekItem.setParentId(alarmItem.getId());
            weekItem.setTuesdaySelect(true);
            weekItem.setOpen(alarmItem.isTuesdaySelect());
            DbHelper.getInstance().save(weekItem);

            weekItem = new AlarmClockItem();
            weekItem.setTimestamp(AlarmClockManager.computeNextAlarmTime(3,alarmItem.getTimestamp()));
            weekItem.setParentId(alarmItem.getId());
            weekItem.setWednesdaySelect(true);
            weekItem.setOpen(alarmItem.isWednesdaySelect());
            DbHelper.getInstance().save(weekItem);

            weekItem = new AlarmClockItem();
            weekItem.setTimestamp(AlarmClockManager.computeNextAlarmTime(4,alarmItem.getTimestamp()));
            weekItem.setParentId(alarmItem.getId());
            weekItem.setThursdaySelect(true);
            weekItem.setOpen(alarmItem.isThursdaySelect());
            DbHelper.getInstance().save(weekItem);

            weekItem = new AlarmClockItem();
            weekItem.setTimestamp(AlarmClockManager.computeNextAlarmTime(5,alarmItem.getTimestamp()));
            weekItem.setParentId(alarmItem.getId());
            weekItem.setFridaySelect(true);
            weekItem.setOpen(alarmItem.isFridaySelect());
            DbHelper.getInstance().save(weekItem);

            weekItem = new AlarmClockItem();
            weekItem.setTimestamp(AlarmClockManager.computeNextAlarmTime(6,alarmItem.getTimestamp()));
            weekItem.setParentId(alarmItem.getId());
            weekItem.setSaturdaySelect(true);
            weekItem.setOpen(alarmItem.isSaturdaySelect());
            DbHelper.getInstance().save(weekItem);

            weekItem = new AlarmClockItem();
            weekItem.setTimestamp(AlarmClockManager.computeNextAlarmTime(7,alarmItem.getTimestamp()));
            weekItem.setParentId(alarmItem.getId());
            weekItem.setSundaySelect(true);
            weekItem.setOpen(alarmItem.isSundaySelect());
            DbHelper.getInstance().save(weekItem);
            // The new children have their ids now; the open ones are scheduled as the edit branch does.
            for (AlarmClockItem item : DbHelper.getInstance().queryList(AlarmClockItem.class,
                    AlarmClockItem_Table.parentId.eq(alarmItem.getId()))) {
                if (alarmItem.isOpen() && item.isOpen()) {
                    AlarmClockManager.setAlarmClock(this, 1, item.getTimestamp(), item.getId());
                }
            }
        }

        finish();
    }

    /**
     * Sends the item as the serializable "trans_data" extra that onCreate reads; a null item makes
     * onCreate treat it as a new alarm. Starting from a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK. Any exception is caught and dropped, so the caller gets no sign of
     * failure.
     */
    public static void start(Context context, AlarmClockItem item) {
        try {
            Intent intent = new Intent(context, AlarmClockSettingActivity.class);
            intent.putExtra("trans_data", item);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the timestamp back onto the wheels, the reverse of the listeners. Example: 19:05
     * selects noon 1, hour position 6 (label "7") and minute 5. 00:30 becomes hour 24 and selects
     * noon 1, position 11. 12:00 selects noon 0, position 11. The hour and minute fields are set
     * straight from the timestamp.
     */
    private void refreshViews() {
        if(alarmItem == null) {
            return;
        }
        dateView.setText(alarmItem.getSelectDayDesc());
        if (alarmItem.isVibrationSwitch()) {
            vibrationIcon.setImageResource(R.drawable.ic_switch_on);
        } else {
            vibrationIcon.setImageResource(R.drawable.ic_switch_off);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.millis2Date(alarmItem.getTimestamp()));
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        hour = hour == 0 ? 24 : hour;
        if (hour > 12) {
            noonWheel.setSelection(1);
            hourWheel.setSelection(hour - 13);
            minuteWheel.setSelection(minute);
        } else {
            noonWheel.setSelection(0);
            hourWheel.setSelection(hour - 1);
            minuteWheel.setSelection(minute);
        }
    }

    /**
     * Labels "1" to "12", so position p shows p + 1, as onHourSelected expects.
     */
    private List buildHourList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add("" + i);
        }
        return list;
    }

    /**
     * Positions 0 and 1 are the two halves of the day and match noonIndex.
     */
    private List<String> buildNoonList() {
        return Arrays.asList("上午", "下午");
    }

    /**
     * Zero-padded "00" to "59", so the selected position equals the minute value.
     */
    private ArrayList<String> buildMinuteList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add(i + "");
            }
        }
        return list;
    }

    /**
     * Must run while alarmItem still holds only the intent extra. A null item here marks a new
     * alarm, which gets the first title and no delete button. onCreate builds the default item
     * only after this call.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveButton = (TextView) findViewById(R.id.tv_save);
        repeatLayout = (RelativeLayout) findViewById(R.id.rl_repeat);
        vibrationLayout = (RelativeLayout) findViewById(R.id.rl_vibration);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        dateView = (TextView) findViewById(R.id.tv_date);
        vibrationIcon = (ImageView) findViewById(R.id.iv_vibration);
        if (alarmItem == null) {
            titleView.setText("新建闹钟");
            deleteButton.setVisibility(View.GONE);
        } else {
            titleView.setText("设置闹钟");
            deleteButton.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(this::onBackClick);

        // All three wheels share one style object. The hour and minute wheels loop; the noon wheel
        // does not.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = getResources().getColor(R.color.text_1487ff);
        style.textColor = getResources().getColor(R.color.text_9e);
        style.selectedTextSize = 17;
        style.backgroundColor = getResources().getColor(R.color.bg_efefef);
        style.holoBorderColor = getResources().getColor(R.color.bg_E4E4E4);

        noonWheel = (WheelView) findViewById(R.id.noon_wheelview);
        noonWheel.setWheelAdapter(new WheelAdapter(this));
        noonWheel.setSkin(WheelView.Skin.Holo);
        noonWheel.setWheelData(buildNoonList());
        noonWheel.setWheelSize(5);
        noonWheel.setStyle(style);
        noonWheel.setOnWheelItemSelectedListener(this::onNoonSelected);

        hourWheel = (WheelView) findViewById(R.id.hour_wheelview);
        hourWheel.setWheelAdapter(new WheelAdapter(this));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(buildHourList());
        hourWheel.setWheelSize(5);
        hourWheel.setLoop(true);
        hourWheel.setStyle(style);
        noonWheel.setStyle(style);
        hourWheel.setOnWheelItemSelectedListener(this::onHourSelected);

        minuteWheel = (WheelView) findViewById(R.id.minute_wheelview);
        minuteWheel.setWheelAdapter(new WheelAdapter(this));
        minuteWheel.setSkin(WheelView.Skin.Holo);
        minuteWheel.setWheelData(buildMinuteList());
        minuteWheel.setWheelSize(5);
        minuteWheel.setStyle(style);
        minuteWheel.setLoop(true);
        minuteWheel.setOnWheelItemSelectedListener(this::onMinuteSelected);

        repeatLayout.setOnClickListener(this::onRepeatClick);
        vibrationLayout.setOnClickListener(this::onVibrationClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned copy replaces alarmItem. Later toggles and the save act on that object. It
        // takes the time chosen on the wheels, so redrawing them keeps it.
        if (resultCode == RESULT_OK && requestCode == 106) {
            if (data != null) {
                alarmItem = (AlarmClockItem) data.getSerializableExtra("trans_data");
                // The hour may be 24 here. As in onSaveClick, the lenient Calendar rolls it to the
                // next day's 00:mm.
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
                alarmItem.setTimestamp(calendar.getTimeInMillis());
                refreshViews();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_setting);
        if (getIntent() != null) {
            alarmItem = (AlarmClockItem) getIntent().getSerializableExtra("trans_data");
        }
        initViews();
        // A new alarm starts open, marked as a parent item and with vibration on. Its time is now,
        // with seconds set to zero, so refreshViews shows the current time. It has no children
        // yet, so childItems stays null and onSaveClick creates them.
        if (alarmItem == null) {
            alarmItem = new AlarmClockItem();
            alarmItem.setOpen(true);
            alarmItem.setParentItem(true);
            alarmItem.setVibrationSwitch(true);
            Calendar calendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), 0);
            alarmItem.setTimestamp(calendar.getTimeInMillis());
        }else {
            // Children are the rows whose parentId equals this item's id.
            childItems = DbHelper.getInstance().queryList(AlarmClockItem.class,
                    AlarmClockItem_Table.parentId.eq(alarmItem.getId()));
        }
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar styling is applied again on every resume: white status and navigation bars,
        // content fitted to the system windows, keyboard handling on, and automatic dark mode for
        // the bars.
        ImmersionBar.with(this).fitsSystemWindows(true).keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white).autoDarkModeEnable(true)
                .init();
    }
}
