/*
 * Shows hourly forecasts as columns. setData replaces the list without notifying the RecyclerView.
 * Each column is a TextView built in code. Each bind writes four lines into it: time, condition,
 * temperature and wind.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The table form of the 24-hour forecast: one column per hour with its time, condition,
 * temperature and wind.
 */
public class HourlyTableAdapter extends RecyclerView.Adapter<HourlyTableAdapter.ColumnHolder> {

    private final Context context;
    /**
     * This is never null, because setData turns null into an empty list, so getItemCount always
     * has a list to read.
     */
    private List<WeatherInfo.HourlyWeather> data = new ArrayList<>();

    public HourlyTableAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WeatherInfo.HourlyWeather> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @NonNull
    @Override
    public ColumnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView column = new TextView(parent.getContext());
        // Each column is a fixed 60dp wide, turned into pixels, and as tall as the parent.
        column.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dp2px(context, 60), ViewGroup.LayoutParams.MATCH_PARENT));
        column.setGravity(Gravity.CENTER);
        column.setTextColor(ContextCompat.getColor(context, R.color.text_22));
        return new ColumnHolder(column);
    }

    @Override
    public void onBindViewHolder(@NonNull ColumnHolder holder, int position) {
        WeatherInfo.HourlyWeather hour = data.get(position);
        // A missing wind or condition becomes an empty line, so all four lines stay in place. For
        // example, 14:00, 晴, 25 and no wind give "14:00\n晴\n25°\n".
        String wind = hour.getWindDir() == null ? "" : hour.getWindDir();
        // HH:mm is the 24-hour clock, so 2 pm shows as "14:00".
        holder.column.setText(DateUtil.formatDate(hour.getTime(), "HH:mm") + "\n"
                + (hour.getCondTxt() == null ? "" : hour.getCondTxt()) + "\n" + hour.getTemp() + "°\n" + wind);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ColumnHolder extends RecyclerView.ViewHolder {
        final TextView column;

        ColumnHolder(TextView column) {
            super(column);
            this.column = column;
        }
    }
}
