/*
 * Shows alarm clocks in a RecyclerView and turns them on and off from the row. The owner hands in
 * the list with setItems and the two listeners, and onBindViewHolder wires each row's taps. A
 * switch tap flips isOpen, stores the item through DbHelper, rebuilds its system alarms in
 * updateAlarms, redraws the row and only then tells the switch listener. updateAlarms reads the
 * alarm's children from the database by parentId, and uses todayAt and weekday to give
 * computeNextAlarmTime a base time and a day.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.AlarmClockItem;
import com.bellevio.weather.db.model.AlarmClockItem_Table;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.manager.AlarmClockManager;
import com.bellevio.weather.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Rows of the alarm-clock list: time, repeat days and an on/off switch. The switch saves the
 * alarm's state and sets or cancels its alarms the way the setting screen's save does: a one-time
 * alarm under its own id, a repeating one through its seven weekday children.
 */
public class AlarmClockAdapter extends RecyclerView.Adapter<AlarmClockAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so getItemCount works before setItems; the list is held as given, so the
     * adapter and its owner share one list.
     */
    private List<AlarmClockItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemSwitchListener itemSwitchListener;

    public AlarmClockAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AlarmClockItem> items) {
        // Only replaces the list; rows change on screen once the adapter is notified. Null becomes
        // an empty list, so items is never null.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSwitchListener(OnItemSwitchListener listener) {
        this.itemSwitchListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_clock, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlarmClockItem item = items.get(position);
        holder.timeText.setText(DateUtil.formatTime(item.getTimestamp()));
        holder.daysText.setText(item.getSelectDayDesc());
        holder.switchImage.setImageResource(item.isOpen() ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, because rows can
            // move after binding; NO_POSITION means the row is leaving the list, and the tap is
            // dropped.
            int current = holder.getAdapterPosition();
            if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(current, items.get(current));
            }
        });
        holder.switchImage.setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            if (current == RecyclerView.NO_POSITION) {
                return;
            }
            AlarmClockItem alarmClock = items.get(current);
            // The new state is the opposite of the stored one. It is saved before updateAlarms,
            // which reads isOpen and may save the item again with a new timestamp.
            boolean checked = !alarmClock.isOpen();
            alarmClock.setOpen(checked);
            DbHelper.getInstance().save(alarmClock);
            updateAlarms(alarmClock);
            // Rebinding shows the new switch image and any timestamp updateAlarms wrote; the
            // listener hears of the change only after the alarms are set.
            notifyItemChanged(current);
            if (itemSwitchListener != null) {
                itemSwitchListener.onItemSwitch(current, checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Cancels whatever is set for the alarm, then sets it again when it is on: a one-time alarm at
     * its next time, and each selected weekday child at that day's next time.
     */
    private void updateAlarms(AlarmClockItem alarmClock) {
        // The alarm's own id and every child's id are cancelled whatever the new state. Turning it
        // off then leaves nothing set, and turning it on starts from nothing set.
        AlarmClockManager.cancelAlarmClock(context, alarmClock.getId());
        List<AlarmClockItem> children = DbHelper.getInstance().queryList(AlarmClockItem.class,
                AlarmClockItem_Table.parentId.eq(alarmClock.getId()));
        if (children != null) {
            for (AlarmClockItem child : children) {
                AlarmClockManager.cancelAlarmClock(context, child.getId());
            }
        }
        if (!alarmClock.isOpen()) {
            return;
        }
        // Only the hour and minute of the stored timestamp count; e.g. a stored 07:30 from last
        // week becomes 07:30 today, and computeNextAlarmTime moves it on from there.
        long alarmTime = todayAt(alarmClock.getTimestamp());
        if (!alarmClock.isRepeat()) {
            // Type 0 is the one-time case: the next time is stored on the alarm, and the alarm is
            // then set under the alarm's own id.
            long next = AlarmClockManager.computeNextAlarmTime(0, alarmTime);
            alarmClock.setTimestamp(next);
            DbHelper.getInstance().save(alarmClock);
            AlarmClockManager.setAlarmClock(context, 0, next, alarmClock.getId());
            return;
        }
        if (children == null) {
            return;
        }
        // Children with no selected day, or switched off, stay cancelled. Each remaining child
        // gets its own next time for its weekday and is set as type 1 under its own id.
        for (AlarmClockItem child : children) {
            int day = weekday(child);
            if (day > 0 && child.isOpen()) {
                child.setTimestamp(AlarmClockManager.computeNextAlarmTime(day, alarmTime));
                DbHelper.getInstance().save(child);
                AlarmClockManager.setAlarmClock(context, 1, child.getTimestamp(), child.getId());
            }
        }
    }

    /**
     * The stored time of day, moved to today; computeNextAlarmTime counts days from today.
     */
    private static long todayAt(long timestamp) {
        // Both the stored time and today use the default time zone; seconds and milliseconds are
        // zeroed, so 07:30:45 becomes 07:30:00.000.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timestamp);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * A child stands for one weekday, 1 = Monday to 7 = Sunday; 0 if none is selected.
     */
    private static int weekday(AlarmClockItem child) {
        boolean[] days = {child.isMondaySelect(), child.isTuesdaySelect(), child.isWednesdaySelect(),
                child.isThursdaySelect(), child.isFridaySelect(), child.isSaturdaySelect(), child.isSundaySelect()};
        // The first selected day wins; e.g. a child with only Wednesday set returns 3, and one
        // with Monday and Friday set returns 1.
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AlarmClockItem alarmClock);
    }

    public interface OnItemSwitchListener {
        void onItemSwitch(int position, boolean checked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView timeText;
        final TextView daysText;
        final ImageView switchImage;

        ViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            daysText = itemView.findViewById(R.id.tv_days);
            switchImage = itemView.findViewById(R.id.iv_switch);
        }
    }
}
