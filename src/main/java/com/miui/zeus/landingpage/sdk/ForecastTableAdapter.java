/*
 * Shows daily forecasts as text rows. setData replaces the list without notifying the
 * RecyclerView, so the caller must signal the change. onCreateViewHolder builds each row in code
 * as a single TextView. onBindViewHolder writes one line per day into it.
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
 * The table form of the daily forecast on the weather page: one row per day with its week day,
 * date, day/night conditions and temperature range.
 */
public class ForecastTableAdapter extends RecyclerView.Adapter<ForecastTableAdapter.RowHolder> {

    private final Context context;
    /**
     * This is never null, because setData turns null into an empty list. getItemCount and
     * onBindViewHolder therefore need no null check.
     */
    private List<WeatherInfo.ForecastWeather> data = new ArrayList<>();

    public ForecastTableAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WeatherInfo.ForecastWeather> data) {
        // A non-null list is kept by reference, and getData hands back that same list.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<WeatherInfo.ForecastWeather> getData() {
        return data;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a bare TextView made in code, with no layout file. RowHolder keeps it for
        // reuse.
        TextView row = new TextView(parent.getContext());
        // The 44dp height is turned into pixels for this context's screen density.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 44)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(ContextCompat.getColor(context, R.color.text_22));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        WeatherInfo.ForecastWeather day = data.get(position);
        String cond = day.getCondTxtDay();
        // A day of "晴" with a night of "多云" gives "晴转多云". A matching or null night leaves the day
        // text alone.
        if (day.getCondTxtNight() != null && !day.getCondTxtNight().equals(cond)) {
            cond = cond + "转" + day.getCondTxtNight();
        }
        // The fields are joined by two spaces: week name, MM/dd date, condition, then minimum
        // before maximum, e.g. "…  05/20  晴转多云  18°/27°".
        holder.row.setText(DateUtil.getWeekName(day.getDate()) + "  " + DateUtil.formatDate(day.getDate(), "MM/dd")
                + "  " + cond + "  " + day.getMinTemp() + "°/" + day.getMaxTemp() + "°");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView row;

        RowHolder(TextView row) {
            super(row);
            this.row = row;
        }
    }
}
