/*
 * Feeds a list of cities into a list view, one row per city. Each row shows the name, a location
 * marker and province for GPS cities, and the temperature and weather icon cached in WeatherCache.
 * Callers supply the list and the display flags through the setters and must call
 * notifyDataSetChanged themselves, since none of the setters do. In selection mode, non-GPS rows
 * swap their weather info for a delete toggle. Tapping the toggle records that city in
 * deletingCityId and refreshes the list, which reveals that row's delete button; pressing the
 * button hands the city to the registered OnCityDeleteListener.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up after the
     * next refresh.
     */
    private List<City> cities;
    private Context context;

    private boolean selectionMode = false;
    /**
     * Id of the highlighted row's city. It is 0 by default, so no row is highlighted unless a city
     * has id 0.
     */
    private long selectedCityId = 0;
    /**
     * Id of the city whose delete button is showing, or 0 for none. Only the delete image's click
     * handler changes it, so at most one row is in this state at a time.
     */
    private long deletingCityId = 0;

    private OnCityDeleteListener deleteListener;

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setOnDeleteListener(OnCityDeleteListener listener) {
        deleteListener = listener;
    }

    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
    }

    public void setSelectedCityId(long cityId) {
        selectedCityId = cityId;
    }

    @Override
    public int getCount() {
        if (cities == null) {
            return 0;
        }
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        if (cities == null) {
            return null;
        }
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position rather than the city id, so ids shift when the list order
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With a null or empty list the incoming view is returned as is, which may be null.
        if (CollectionUtils.isEmpty(cities)) {
            return convertView;
        }
        // a new item view is inflated for every call
        ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.item_city_list_view, null);
        holder.cityNameText = convertView.findViewById(R.id.city_name_text_view);
        holder.positionIcon = convertView.findViewById(R.id.iv_position);
        holder.provinceText = convertView.findViewById(R.id.tv_province);
        holder.remindText = convertView.findViewById(R.id.remind_text_view);
        holder.tempText = convertView.findViewById(R.id.temp_text_view);
        holder.weatherIcon = convertView.findViewById(R.id.weather_image_view);
        holder.itemLayout = convertView.findViewById(R.id.show_city_list_layout);
        holder.tempInfoLayout = convertView.findViewById(R.id.temp_info_layout);
        holder.deleteButton = convertView.findViewById(R.id.delete_city_button);
        holder.deleteImage = convertView.findViewById(R.id.delete_image_view);
        holder.weatherIcon = convertView.findViewById(R.id.iv_today_weather_icon);
        convertView.setTag(holder);

        // Position is expected to be within the list, since getCount reports its size.
        final City city = cities.get(position);
        if (city == null) {
            return convertView;
        }
        if (city.isGps()) {
            holder.positionIcon.setVisibility(View.VISIBLE);
            holder.cityNameText.setText(city.getCityName());
            holder.provinceText.setText(city.getProvince());
            holder.provinceText.setVisibility(View.VISIBLE);
            holder.remindText.setVisibility(View.VISIBLE);
        } else {
            holder.cityNameText.setText(city.getCityName());
            holder.positionIcon.setVisibility(View.GONE);
            holder.provinceText.setVisibility(View.GONE);
            holder.remindText.setVisibility(View.GONE);
        }
        // Only cached data is shown here; the adapter does not request weather itself.
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        if (weatherInfo != null && weatherInfo.getWeather() != null) {
            holder.tempText.setVisibility(View.VISIBLE);
            holder.tempText.setText(weatherInfo.getWeather().getTemp() + "℃");
            int weatherIconId = WeatherIconHelper.getWeatherIconRes(context, weatherInfo.getWeather().getCondCode());
            holder.weatherIcon.setImageResource(weatherIconId);
        } else {
            holder.tempText.setVisibility(View.GONE);
            holder.weatherIcon.setImageResource(R.drawable.ic_news_title_status_999);

            // This is reported each time such a row is bound, so one city without cached weather
            // can be logged many times as the list redraws.
            HashMap<String, String> params = new HashMap<>();
            params.put("cid", city.getCode());
            Analytics.onEvent("cityNoLiveWeather", params);
        }
        // The selected city's row gets a light tinted background, and every other row is set to
        // opaque white.
        if (city.getId() == selectedCityId) {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#fff4f4f4"));
        } else {
            holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
        }

        // GPS cities never show delete controls, even in selection mode.
        if (selectionMode && !city.isGps()) {
            holder.tempInfoLayout.setVisibility(View.GONE);
            holder.deleteImage.setVisibility(View.VISIBLE);
            if (city.getId() == deletingCityId) {
                // The toggle turns to 90 degrees for the open row and back to 0 for the others.
                // Because each row is freshly inflated, the animation starts from the new view's
                // default rotation of 0.
                holder.deleteImage.animate().rotation(90);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteImage.animate().rotation(0);
                holder.deleteButton.setVisibility(View.GONE);
            }
        } else {
            holder.tempInfoLayout.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.GONE);
        }

        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row's toggle closes it, and tapping another row's toggle moves
                // the open state there, so at most one delete button shows.
                if (deletingCityId == city.getId()) {
                    deletingCityId = 0;
                } else {
                    deletingCityId = city.getId();
                }
                notifyDataSetChanged();
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so repeated taps on this view do not call
                // onDelete again; a refresh inflates a new, enabled button.
                v.setEnabled(false);
                if (deleteListener != null) {
                    deleteListener.onDelete(city);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views. It is attached as the view tag but never read back, because
     * getView inflates every row anew.
     */
    public class ViewHolder {
        TextView cityNameText;
        TextView provinceText;
        TextView remindText;
        TextView tempText;
        ImageView weatherIcon;
        ImageView positionIcon;
        ConstraintLayout itemLayout;
        LinearLayout tempInfoLayout;
        Button deleteButton;
        ImageView deleteImage;
    }

    /**
     * Receives the city whose delete button was pressed; the adapter does not remove that city
     * from the list itself.
     */
    public interface OnCityDeleteListener {
        void onDelete(City city);
    }
}
