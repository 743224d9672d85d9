package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;

import java.util.List;

/**
 * Search result list of the add-city screen (layout item_search_city): one line per city, the
 * match text set by City.setInformation, or the city name without it.
 */
public class CitySearchResultAdapter extends BaseAdapter {
    private final Context context;
    private List<City> cities;

    public CitySearchResultAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the list by reference; call notifyDataSetChanged after. */
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_city, parent, false);
        }
        City city = cities.get(position);
        String information = city.getInformation();
        ((TextView) convertView.findViewById(R.id.tv_search_city)).setText(
                TextUtils.isEmpty(information) ? city.getCityName() : information);
        return convertView;
    }
}
