/*
 * Holds one voice alarm as a DBFlow row and works out its repeat state and day label from the
 * seven weekday flags. AlarmClockItem_Table moves every field through the getters and setters
 * here, so each column needs a matching pair. The flags are read in a fixed Monday-first order,
 * and both isRepeat and getSelectDayDesc rely on it. A child row carries one selected day and its
 * next ring time, which AlarmClockReceiver moves forward a week each time it rings.
 */
package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.io.Serializable;

/**
 * A voice alarm clock, stored in the AlarmClockItem table (adapter AlarmClockItem_Table). A parent item is the
 * alarm the user sees; each weekday has a child item (parentId = the parent's id) with that one day selected.
 */
@Table(database = AppDatabase.class)
public class AlarmClockItem implements Serializable {
    /**
     * Indexed Monday at 0 through Sunday at 6, the same order selectedDays uses; reordering one
     * without the other mislabels the days.
     */
    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Stays 0 until the first save, when the adapter's auto-increment saver writes back the id
     * SQLite assigned; the adapter's exists check treats 0 or below as never saved.
     */
    @PrimaryKey(autoincrement = true)
    private int id;

    /**
     * For a child, AlarmClockReceiver looks the parent up by this id and stops rescheduling when
     * no such row exists or that row is closed.
     */
    @Column
    private int parentId;

    /** True for an alarm shown in the list; its seven weekday children point at it by parentId. */
    @Column
    private boolean isParentItem;

    /** Next ring time, epoch ms. */
    @Column
    private long timestamp;

    /**
     * A child is rescheduled for the next week only while both it and its parent are open.
     */
    @Column
    private boolean open;

    @Column
    private boolean vibrationSwitch;

    @Column
    private boolean mondaySelect;

    @Column
    private boolean tuesdaySelect;

    @Column
    private boolean wednesdaySelect;

    @Column
    private boolean thursdaySelect;

    @Column
    private boolean fridaySelect;

    @Column
    private boolean saturdaySelect;

    @Column
    private boolean sundaySelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isParentItem() {
        return isParentItem;
    }

    public void setParentItem(boolean isParentItem) {
        this.isParentItem = isParentItem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isVibrationSwitch() {
        return vibrationSwitch;
    }

    public void setVibrationSwitch(boolean vibrationSwitch) {
        this.vibrationSwitch = vibrationSwitch;
    }

    public boolean isMondaySelect() {
        return mondaySelect;
    }

    public void setMondaySelect(boolean mondaySelect) {
        this.mondaySelect = mondaySelect;
    }

    public boolean isTuesdaySelect() {
        return tuesdaySelect;
    }

    public void setTuesdaySelect(boolean tuesdaySelect) {
        this.tuesdaySelect = tuesdaySelect;
    }

    public boolean isWednesdaySelect() {
        return wednesdaySelect;
    }

    public void setWednesdaySelect(boolean wednesdaySelect) {
        this.wednesdaySelect = wednesdaySelect;
    }

    public boolean isThursdaySelect() {
        return thursdaySelect;
    }

    public void setThursdaySelect(boolean thursdaySelect) {
        this.thursdaySelect = thursdaySelect;
    }

    public boolean isFridaySelect() {
        return fridaySelect;
    }

    public void setFridaySelect(boolean fridaySelect) {
        this.fridaySelect = fridaySelect;
    }

    public boolean isSaturdaySelect() {
        return saturdaySelect;
    }

    public void setSaturdaySelect(boolean saturdaySelect) {
        this.saturdaySelect = saturdaySelect;
    }

    public boolean isSundaySelect() {
        return sundaySelect;
    }

    public void setSundaySelect(boolean sundaySelect) {
        this.sundaySelect = sundaySelect;
    }

    /**
     * A new array on each call, so changing it does not change the fields.
     */
    private boolean[] selectedDays() {
        return new boolean[]{mondaySelect, tuesdaySelect, wednesdaySelect, thursdaySelect, fridaySelect,
                saturdaySelect, sundaySelect};
    }

    /** An alarm repeats when at least one weekday is selected; otherwise it rings once. */
    public boolean isRepeat() {
        // Returns at the first selected day; with all seven false the alarm rings once.
        for (boolean selected : selectedDays()) {
            if (selected) {
                return true;
            }
        }
        return false;
    }

    /** The selected days as text: every day, workdays, weekend, once, or the day names. */
    public String getSelectDayDesc() {
        // Example: with Monday to Friday and Saturday set, workdays is true but Sunday is not, so
        // no named case matches and the six day names are listed.
        boolean[] days = selectedDays();
        boolean workdays = days[0] && days[1] && days[2] && days[3] && days[4];
        boolean weekend = days[5] && days[6];
        boolean anyWorkday = days[0] || days[1] || days[2] || days[3] || days[4];
        // Tested before the workday case, because workdays is also true when all seven days are
        // set.
        if (workdays && weekend) {
            return "每天";
        } else if (workdays && !days[5] && !days[6]) {
            return "工作日";
        } else if (weekend && !anyWorkday) {
            return "周末";
        } else if (!isRepeat()) {
            // Reached only when no day is selected, since each earlier case needs at least two
            // selected days.
            return "只响一次";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                // A space is added before the second and later names only, giving for example "周一
                // 周三".
                builder.append(builder.length() > 0 ? " " : "").append(DAY_NAMES[i]);
            }
        }
        return builder.toString();
    }
}
