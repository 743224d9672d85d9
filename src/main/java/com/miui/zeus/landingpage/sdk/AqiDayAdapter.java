/*
 * Binds a list of daily air-quality entries to day cells and keeps one selected index. setAirs
 * hands in the list, and setSelectedDay moves the underline and rebinds every cell. A tap only
 * reports the cell's position to OnDayClickListener; whether setSelectedDay follows is left to the
 * listener.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.util.DateUtil;

import java.util.List;

/**
 * The day strip of the air-quality screen: week day, date and AQI per day; the selected day is
 * underlined, and a tap is reported to the listener.
 */
public class AqiDayAdapter extends RecyclerView.Adapter<AqiDayAdapter.DayHolder> {

    public interface OnDayClickListener {
        void onDayClick(int pos);
    }

    private Context context;
    private List<AqiInfo.Air> airs;
    private OnDayClickListener listener;
    /**
     * Starts at 0, so the first day is underlined until setSelectedDay is called.
     */
    private int selected = 0;

    public AqiDayAdapter(Context context) {
        this.context = context;
    }

    public void setAirs(List<AqiInfo.Air> airs) {
        // Held as given without a refresh; null shows no cells.
        this.airs = airs;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the highlight; positions outside the list highlight nothing.
     */
    public void setSelectedDay(int selected) {
        this.selected = selected;
        // Rebinds every row, so in one pass the old cell loses its underline and the new one gains
        // it.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_aqi_day, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        AqiInfo.Air air = airs.get(position);
        // A date that is today shows the fixed today label instead of its week day; other dates
        // show the week day text from DateUtil.
        holder.weekText.setText(DateUtil.isToday(air.getDate()) ? "今天" : DateUtil.getWeekText(air.getDate()));
        holder.dateText.setText(DateUtil.format(air.getDate(), "MM/dd"));
        holder.valueText.setText(air.getAqi() + " " + WeatherTextHelper.aqiLevelText(air.getAqi()));
        // INVISIBLE rather than GONE keeps the line's space in the layout whether or not the cell
        // is selected.
        holder.lineView.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        // The position reported is the one this row was bound at.
        final int pos = position;
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDayClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return airs == null ? 0 : airs.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        TextView weekText;
        TextView dateText;
        TextView valueText;
        View lineView;

        DayHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.tv_aqi_day_week);
            dateText = itemView.findViewById(R.id.tv_aqi_day_date);
            valueText = itemView.findViewById(R.id.tv_aqi_day_value);
            lineView = itemView.findViewById(R.id.v_aqi_day_line);
        }
    }
}
