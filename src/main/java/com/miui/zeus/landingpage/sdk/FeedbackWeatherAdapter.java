/*
 * Draws the feedback weather cells. setItems stores the caller's list by reference, so a later
 * status change on an item shows on the next redraw. getView fills each cell with an icon looked
 * up from the item's condition code, the condition text, and a background chosen by status.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.FeedBackItem;
import com.bellevio.weather.helper.WeatherIconHelper;

import java.util.ArrayList;

/**
 * The weathers of the feedback grid; a chosen one (status 1) is drawn on the selected background.
 */
public class FeedbackWeatherAdapter extends BaseAdapter {

    private Context context;
    /**
     * This stays null until setItems runs. getCount then reports 0, so the grid never asks for a
     * view.
     */
    private ArrayList<FeedBackItem> items;

    public FeedbackWeatherAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<FeedBackItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FeedBackItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when no recycled one is given. Every bind resets the icon,
        // text and background, so a recycled cell keeps nothing from its previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_weather, parent, false);
        }
        FeedBackItem item = getItem(position);
        ImageView icon = convertView.findViewById(R.id.iv_feedback_item_cond);
        TextView text = convertView.findViewById(R.id.tv_feedback_item_cond);
        icon.setImageResource(WeatherIconHelper.getIconResId(context, item.getCondCode()));
        text.setText(item.getCondTxt());
        // Only status 1 counts as chosen. Any other value gets the unselected background.
        convertView.setBackgroundResource(item.getStatus() == 1 ? R.drawable.bg_choose_selected_round_new : R.drawable.bg_choose_no_selected);
        return convertView;
    }
}
