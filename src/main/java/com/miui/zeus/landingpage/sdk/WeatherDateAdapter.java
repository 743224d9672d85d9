/*
 * Binds a horizontal strip of forecast days, each row showing a weekday and an MM/dd date. The row
 * on the same day as selectedDate is highlighted with white text, a weekday size of 15 instead of
 * 13, a visible line and, three or more days out, a count label. The list, selected date and click
 * listener are plain setters with no refresh, so the caller sets them and then notifies the
 * adapter.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.DateUtil;

import java.util.Date;
import java.util.List;

public class WeatherDateAdapter extends RecyclerView.Adapter<WeatherDateAdapter.WeatherDateViewHolder> {
    private Context context;
    private List<WeatherInfo.ForecastWeather> weathers;
    private Date selectedDate;
    private OnItemClickListener listener;

    public WeatherDateAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public WeatherDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_date_recycler_view, parent, false);
        return new WeatherDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherDateViewHolder holder, final int position) {
        // Only reached when getItemCount is non-zero, so weathers is set here.
        WeatherInfo.ForecastWeather weather = weathers.get(position);
        holder.weekText.setText(DateUtil.getWeekText(weather.getDate()));
        holder.dateText.setText(DateUtil.format(weather.getDate(), "MM/dd"));
        if (DateUtil.isSameDay(selectedDate, weather.getDate())) {
            holder.weekText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.weekText.setTextSize(15);
            holder.dateText.setTextSize(13);
            holder.lineView.setVisibility(View.VISIBLE);
            // The label shows for a daysBetween result of 3 or more counted from now: a result of
            // 5 gives 5天后, and a result of 2 hides it.
            if (DateUtil.daysBetween(new Date(), weather.getDate()) >= 3) {
                holder.afterDaysText.setVisibility(View.VISIBLE);
                holder.afterDaysText.setText(String.valueOf(DateUtil.daysBetween(new Date(), weather.getDate())) + "天后");
            } else {
                holder.afterDaysText.setVisibility(View.GONE);
            }
        } else {
            // Unselected rows reset every style the selected branch sets, because a recycled
            // holder may still carry the highlight.
            holder.weekText.setTextColor(context.getResources().getColor(R.color.white_trans60));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.white_trans60));
            holder.weekText.setTextSize(13);
            holder.dateText.setTextSize(13);
            holder.lineView.setVisibility(View.GONE);
            holder.afterDaysText.setVisibility(View.GONE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The listener is read at bind time: rows bound before setOnItemClickListener get no click
        // handler until they are bound again, and each click reports the position captured here.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    /**
     * Takes effect only on the next bind.
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public int getItemCount() {
        return null == weathers ? 0 : weathers.size();
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show on the next bind.
     */
    public void setWeathers(List<WeatherInfo.ForecastWeather> weathers) {
        this.weathers = weathers;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binds reuse them.
     */
    public static class WeatherDateViewHolder extends RecyclerView.ViewHolder {

        TextView weekText;
        TextView dateText;
        View lineView;
        LinearLayout layout;
        TextView afterDaysText;
        public WeatherDateViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.week_text_view);
            dateText = itemView.findViewById(R.id.date_text_view);
            lineView = itemView.findViewById(R.id.line_view);
            layout = itemView.findViewById(R.id.weather_date_item_layout);
            afterDaysText = itemView.findViewById(R.id.after_days_text_view);
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
