/*
 * Adapter for the horoscope picker grid. It keeps the list passed to setConstellations by
 * reference, caches a ViewHolder in each cell's tag, and binds icon, name and date range by
 * position. getCount treats a null list as empty, while getItem and getView need the list to be
 * set. The icon's drawable name is built from a fixed prefix plus the sign's icon name.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.Constellation;

import java.util.List;

/**
 * The horoscope picker grid of ConstellationActivity: one cell per sign with its icon
 * ("ic_star_rainbow_<iconName>", when the app has it), name and date range.
 */
public class ConstellationGridAdapter extends BaseAdapter {
    private final Context context;
    private List<Constellation> constellations;

    public ConstellationGridAdapter(Context context) {
        this.context = context;
    }

    public void setConstellations(List<Constellation> constellations) {
        this.constellations = constellations;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than an exception.
        return constellations == null ? 0 : constellations.size();
    }

    @Override
    public Object getItem(int position) {
        return constellations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when the grid has none to recycle, and its three child views
        // are found once here.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_constellation, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_constellation_icon);
            holder.name = convertView.findViewById(R.id.tv_constellation_name);
            holder.date = convertView.findViewById(R.id.tv_constellation_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Constellation constellation = constellations.get(position);
        // The name is prefix plus icon name; for example, icon name "aries" looks up drawable
        // "ic_star_rainbow_aries", and getIdentifier gives 0 if it does not exist.
        int iconRes = context.getResources().getIdentifier("ic_star_rainbow_" + constellation.getIconName(),
                "drawable", context.getPackageName());
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        } else {
            // With no drawable the image is cleared, so a recycled cell does not show another
            // sign's icon.
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(constellation.getName());
        holder.date.setText(constellation.getDateRange());
        return convertView;
    }

    /**
     * Holds the icon, name and date views found when the cell was inflated.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView date;
    }
}
