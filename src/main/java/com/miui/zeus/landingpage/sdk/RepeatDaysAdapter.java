/*
 * Shows the seven weekdays and toggles each one's flag in a map keyed 1 to 7. The map is shared by
 * reference with the caller. Clicks write to it directly, and getSelectedDays fills in the days
 * that are missing. Row position p always stands for day key p+1.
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

import java.util.HashMap;

/**
 * The seven weekdays of the repeat screen, Monday first; a tap selects or clears the day. Keys of
 * the selection map are 1 (Monday) to 7 (Sunday).
 */
public class RepeatDaysAdapter extends RecyclerView.Adapter<RepeatDaysAdapter.ViewHolder> {

    /**
     * Index 0 is Monday and index 6 is Sunday. The array length also sets the row count and the
     * range of day keys.
     */
    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final Context context;
    private HashMap<Integer, Boolean> selectedDays = new HashMap<>();

    public RepeatDaysAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedDays(HashMap<Integer, Boolean> selectedDays) {
        // The caller's map is kept and later changed in place; null becomes an empty map.
        this.selectedDays = selectedDays == null ? new HashMap<>() : selectedDays;
    }

    /**
     * Every day 1..7 has an entry, false where it was never selected.
     */
    public HashMap<Integer, Boolean> getSelectedDays() {
        // Missing days are added as false to the same map, which is then returned. For example,
        // {3: true} becomes {1: false, 2: false, 3: true, 4: false, 5: false, 6: false, 7: false}.
        for (int day = 1; day <= DAY_NAMES.length; day++) {
            if (selectedDays.get(day) == null) {
                selectedDays.put(day, false);
            }
        }
        return selectedDays;
    }

    private boolean isSelected(int day) {
        Boolean selected = selectedDays.get(day);
        // A missing or null entry counts as not selected.
        return selected != null && selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repeat_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The 1-based day key. For example, position 2 is Wednesday, key 3.
        final int day = position + 1;
        holder.dayText.setText(DAY_NAMES[position]);
        holder.checkImage.setImageResource(isSelected(day) ? R.drawable.bg_choose_selected_round_new
                : R.drawable.bg_choose_no_selected);
        holder.itemView.setOnClickListener(v -> {
            // Flips the day's flag in the map and redraws only that row, since day - 1 is its
            // position. Tapping Wednesday twice stores true and then false under key 3.
            selectedDays.put(day, !isSelected(day));
            notifyItemChanged(day - 1);
        });
    }

    @Override
    public int getItemCount() {
        return DAY_NAMES.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView dayText;
        final ImageView checkImage;

        ViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            checkImage = itemView.findViewById(R.id.iv_check);
        }
    }
}
