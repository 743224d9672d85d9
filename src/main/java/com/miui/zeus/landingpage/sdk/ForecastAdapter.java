/*
 * Binds a list of daily forecasts into fixed-width RecyclerView cells. Each cell shows the
 * weekday, date, day and night conditions with icons, wind, and an optional air-quality badge. The
 * list and click listener come in through setters, and a new list is only shown once the caller
 * notifies the adapter. Each view holder records the layout's original colours, alphas and divider
 * visibility when it is created. onBindViewHolder dims row 0 and restores those recorded values
 * for every other row, so reused holders never carry the wrong look.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bumptech.glide.Glide;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;

import java.util.List;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ForecastViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Held by reference and read on every bind; null counts as an empty list.
     */
    private List<WeatherInfo.ForecastWeather> forecastList;

    public ForecastAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ForecastViewHolder holder, int position) {
        // Row 0 is drawn faded: text uses the 30% colour resources, the icons and AQI block go to
        // 0.6 alpha, and the divider is hidden.
        if (position == 0){
            //将第一行的字体颜色设置为30%
            holder.weekTextView.setTextColor(context.getResources().getColor(R.color.text_22_trans30));
            holder.dateTextView.setTextColor(context.getResources().getColor(R.color.text_22_trans30));
            holder.weatherTextView.setTextColor(context.getResources().getColor(R.color.text_22_trans30));
            holder.weatherImageView.setAlpha(0.6f);
            holder.nightWeatherImageView.setAlpha(0.6f);
            holder.nightWeatherTextView.setTextColor(context.getResources().getColor(R.color.text_22_trans30));
            holder.windTextView.setTextColor(context.getResources().getColor(R.color.text_22_trans30));
            holder.windLevelTextView.setTextColor(context.getResources().getColor(R.color.text_9e_trans30));
            holder.dividerView.setVisibility(View.INVISIBLE);
            holder.aqiLayout.setAlpha(0.6f);
        } else {
            // Holders are recycled, so a holder that was dimmed as row 0 must get its recorded
            // defaults back before it shows any other row.
            holder.weekTextView.setTextColor(holder.weekColor);
            holder.dateTextView.setTextColor(holder.dateColor);
            holder.weatherTextView.setTextColor(holder.weatherColor);
            holder.weatherImageView.setAlpha(holder.weatherAlpha);
            holder.nightWeatherImageView.setAlpha(holder.nightWeatherAlpha);
            holder.nightWeatherTextView.setTextColor(holder.nightWeatherColor);
            holder.windTextView.setTextColor(holder.windColor);
            holder.windLevelTextView.setTextColor(holder.windLevelColor);
            holder.dividerView.setVisibility(holder.dividerVisibility);
            holder.aqiLayout.setAlpha(holder.aqiAlpha);
        }
        // RecyclerView only binds positions below getItemCount, so the list is non-null here.
        WeatherInfo.ForecastWeather forecast = forecastList.get(position);
        holder.weekTextView.setText(DateUtil.getWeekDay(forecast.getDate()));
        holder.dateTextView.setText(DateUtil.formatDate(forecast.getDate(), "MM/dd"));
        holder.weatherTextView.setText(forecast.getCondTxtDay());
        // Night text is set inside the try, so if the day icon lookup or load throws, the night
        // text and icon keep whatever the reused holder showed before.
        try {
            int resId = WeatherIconHelper.getDayIcon(context, forecast.getCondCodeDay());
            Glide.with(context).load(resId).into(holder.weatherImageView);
            holder.nightWeatherTextView.setText(forecast.getCondTxtNight());
            int resId2 = WeatherIconHelper.getNightIcon(context, forecast.getCondCodeNight());
            Glide.with(context).load(resId2).into(holder.nightWeatherImageView);
        } catch (Exception e) {
            // 忽略图标加载异常
        }
        holder.windTextView.setText(forecast.getWindDir());
        // The wind scale is shown with the 级 suffix, e.g. a scale of 3 becomes "3级".
        holder.windLevelTextView.setText(forecast.getWindSC() + "级");
        // An AQI of 0 is treated as no data, the same as a missing air object, so the badge is
        // hidden.
        if (forecast.getAir() != null && forecast.getAir().getAqi() != 0) {
            holder.aqiTextView.setVisibility(View.VISIBLE);
            holder.aqiTextView.setText(WeatherTextHelper.aqiLevelText(forecast.getAir().getAqi()));
            String levelFlag = WeatherTextHelper.aqiColor(forecast.getAir().getAqi());
            // The background drawable is looked up by name, "bg_" + level flag + "_round_8dp", in
            // the app's own package.
            int aqiBg = context.getResources().getIdentifier("bg_"
                    + levelFlag
                    + "_round_8dp", "drawable", com.blankj.utilcode.util.AppUtils.getAppPackageName());
            // getIdentifier returns 0 when no such drawable exists, and then the badge keeps its
            // current background.
            if (aqiBg > 0) {
                holder.aqiTextView.setBackgroundResource(aqiBg);
            }

        } else {
            holder.aqiTextView.setVisibility(View.GONE);
        }
        //单项点击事件
        if (listener != null) {
            // The listener is only attached when one was set before binding, so set it before the
            // list is shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this cell was bound.
                    listener.onItemClick(position);
                }
            });
        }

    }

    @NonNull
    @Override
    public ForecastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forecast_recycler_view_new, parent, false);
        return new ForecastViewHolder(view);
    }

    public void setForecastList(List<WeatherInfo.ForecastWeather> forecastList) {
        this.forecastList = forecastList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return forecastList == null ? 0 : forecastList.size();
    }

    /**
     * Caches the cell's child views plus the styling they had straight after inflation.
     */
    public static class ForecastViewHolder extends RecyclerView.ViewHolder {
        TextView weekTextView;
        TextView dateTextView;
        ImageView weatherImageView;
        TextView weatherTextView;
        ImageView nightWeatherImageView;
        TextView nightWeatherTextView;
        TextView windTextView;
        TextView windLevelTextView;
        LinearLayout aqiLayout;
        TextView aqiTextView;
        View dividerView;
        /**
         * Original look from the layout, captured in the constructor and restored in
         * onBindViewHolder for rows other than 0.
         */
        ColorStateList weekColor;
        ColorStateList dateColor;
        ColorStateList weatherColor;
        ColorStateList nightWeatherColor;
        ColorStateList windColor;
        ColorStateList windLevelColor;
        float weatherAlpha;
        float nightWeatherAlpha;
        float aqiAlpha;
        int dividerVisibility;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            // Layout params are present because onCreateViewHolder inflates with the parent and
            // attachToRoot false.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Six cells share the screen width less 26dp. For example, a 1080px screen at density
            // 3 gives (1080 − 78) / 6 ≈ 167px per cell.
            params.width = (DensityUtil.getScreenWidth(itemView.getContext())
                    - (DensityUtil.dp2px(itemView.getContext(), 26.0f)))/6;
            itemView.setLayoutParams(params);
            weekTextView = (TextView) itemView.findViewById(R.id.week_text_view);
            dateTextView = (TextView) itemView.findViewById(R.id.date_text_view);
            weatherImageView = (ImageView) itemView.findViewById(R.id.weather_image_view);
            weatherTextView = (TextView) itemView.findViewById(R.id.weather_text_view);
            nightWeatherImageView = (ImageView) itemView.findViewById(R.id.night_weather_image_view);
            nightWeatherTextView = (TextView) itemView.findViewById(R.id.night_weather_text_view);
            windTextView = (TextView) itemView.findViewById(R.id.wind_text_view);
            windLevelTextView = (TextView) itemView.findViewById(R.id.wind_level_text_view);
            aqiLayout = (LinearLayout) itemView.findViewById(R.id.aqi_ll);
            aqiTextView = (TextView) itemView.findViewById(R.id.aqi_text_view);
            dividerView = itemView.findViewById(R.id.dashed_line_divider);
            // These values are read before any binding changes the views, so they hold the
            // layout's own defaults.
            weekColor = weekTextView.getTextColors();
            dateColor = dateTextView.getTextColors();
            weatherColor = weatherTextView.getTextColors();
            nightWeatherColor = nightWeatherTextView.getTextColors();
            windColor = windTextView.getTextColors();
            windLevelColor = windLevelTextView.getTextColors();
            weatherAlpha = weatherImageView.getAlpha();
            nightWeatherAlpha = nightWeatherImageView.getAlpha();
            aqiAlpha = aqiLayout.getAlpha();
            dividerVisibility = dividerView.getVisibility();
        }
    }
}
