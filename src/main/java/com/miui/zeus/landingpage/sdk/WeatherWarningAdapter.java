/*
 * Binds each warning from a list it shares by reference with its owner, usually the presenter's
 * list, so refilling that list and notifying the adapter is enough to update the rows. Each row
 * builds its title from the warning's type and level, appends a suffix to the publish time and
 * looks up its icon drawable by name when it is bound.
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

import com.blankj.utilcode.util.AppUtils;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherTextHelper;

import java.util.List;

/**
 * Rows of the weather-warning list: icon, "type + level" title, the warning's text and its publish time.
 */
public class WeatherWarningAdapter extends RecyclerView.Adapter<WeatherWarningAdapter.AlarmHolder> {

    private Context context;
    private ViewGroup containerLayout;
    private WeatherAlarmPresenter presenter;
    /**
     * Null until setAlarms is called; getItemCount then reports 0, so no row is ever bound.
     */
    private List<WeatherInfo.Alarm> alarms;

    public WeatherWarningAdapter(Context context, ViewGroup containerLayout, WeatherAlarmPresenter presenter) {
        this.context = context;
        this.containerLayout = containerLayout;
        this.presenter = presenter;
    }

    /**
     * Keeps the list itself, so a refill of the same list shows after notifyDataSetChanged.
     */
    public void setAlarms(List<WeatherInfo.Alarm> alarms) {
        this.alarms = alarms;
    }

    @NonNull
    @Override
    public AlarmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlarmHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmHolder holder, int position) {
        WeatherInfo.Alarm alarm = alarms.get(position);
        // Type, level and the suffix are joined with no spaces between them.
        holder.titleText.setText(alarm.getType() + alarm.getLevel() + "预警");
        holder.descText.setText(alarm.getTxt());
        // A missing publish time leaves the field empty instead of showing the suffix on its own.
        holder.timeText.setText(alarm.getPubTime() == null ? "" : alarm.getPubTime() + " 发布");
        // An unknown icon name gives id 0, which leaves the icon empty.
        int iconResId = context.getResources().getIdentifier("alarm_" + WeatherTextHelper.warningIconName(alarm.getType()),
                "drawable", AppUtils.getAppPackageName());
        // The drawable's name is "alarm_" plus the name WeatherTextHelper gives for the warning
        // type, and it is looked up in the app's own package.
        holder.iconImage.setImageResource(iconResId);
    }

    @Override
    public int getItemCount() {
        return alarms == null ? 0 : alarms.size();
    }

    static class AlarmHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView titleText;
        TextView descText;
        TextView timeText;

        AlarmHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_alarm_icon);
            titleText = itemView.findViewById(R.id.tv_alarm_title);
            descText = itemView.findViewById(R.id.tv_alarm_desc);
            timeText = itemView.findViewById(R.id.tv_alarm_time);
        }
    }
}
