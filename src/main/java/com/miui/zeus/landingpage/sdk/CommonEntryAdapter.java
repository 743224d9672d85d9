/*
 * Adapter for the profile grid. It keeps the list passed to setData by reference and caches a
 * ViewHolder in each cell's tag, so recycled cells skip findViewById. getCount treats a null list
 * as empty, but getItem and getView index the list directly and need setData to have run. Each
 * entry's icon is looked up by its resource name at bind time.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.CommonEntry;

import java.util.List;

/**
 * The profile tab's grid of shortcuts: one cell per CommonEntry with its icon (the drawable named by
 * the entry, when the app has it) and title. ProfileFragment handles the taps by position.
 */
public class CommonEntryAdapter extends BaseAdapter {
    private final Context context;
    private List<CommonEntry> entries;

    public CommonEntryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommonEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // A null list gives 0 cells, so the grid can be attached before any data arrives.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_common_entry, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_entry_icon);
            holder.title = convertView.findViewById(R.id.tv_entry_title);
            // The holder rides on the view, so the else branch can recover it when the grid hands
            // back a recycled cell.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonEntry entry = entries.get(position);
        holder.title.setText(entry.getTitle());
        // getIdentifier returns 0 when no drawable has that name. For example, an icon name with
        // no matching drawable gives 0 and takes the else branch.
        int iconRes = context.getResources().getIdentifier(entry.getIcon(), "drawable", context.getPackageName());
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        } else {
            // The icon is cleared because a recycled cell would otherwise keep the previous
            // entry's icon.
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
