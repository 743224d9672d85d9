package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;

import java.util.List;

/**
 * Hot-city grid of the add-city screen (layout item_hot_city). The first entry, a GPS City, is the
 * locate entry. Cities the user already has are drawn as selected, the GPS entry when a GPS city
 * exists; the user's list is kept by reference, so a redraw follows it.
 */
public class HotCityAdapter extends BaseAdapter {
    private final Context context;
    private final List<City> hotCities;
    private final List<City> userCities;

    public HotCityAdapter(Context context, List<City> hotCities, List<City> userCities) {
        this.context = context;
        this.hotCities = hotCities;
        this.userCities = userCities;
    }

    @Override
    public int getCount() {
        return hotCities == null ? 0 : hotCities.size();
    }

    @Override
    public Object getItem(int position) {
        return hotCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.tv_hot_city);
        City city = hotCities.get(position);
        boolean added;
        if (city.isGps()) {
            nameView.setText(R.string.hot_city_location);
            added = UserCity.getGpsCity() != null;
        } else {
            nameView.setText(city.getCityNameNoStreet());
            added = userCities != null && userCities.contains(city);
        }
        if (added) {
            nameView.setTextColor(context.getResources().getColor(R.color.hot_city_selected));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.hot_city_selected));
        } else {
            nameView.setTextColor(context.getResources().getColor(R.color.hot_city_normal));
            convertView.setBackground(null);
        }
        return convertView;
    }
}
