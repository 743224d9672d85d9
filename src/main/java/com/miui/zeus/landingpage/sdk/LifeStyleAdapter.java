/*
 * Fills a grid with life-index cells. setData replaces the list, with null turned into an empty
 * one. getView reuses or creates a 64dp-high TextView, then writes the verdict line above the name
 * line.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The life-index grid of the weather page: one cell per index with its name and short verdict.
 */
public class LifeStyleAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is never null, so getCount and getView need no null check.
     */
    private List<WeatherInfo.LifeStyle> data = new ArrayList<>();

    public LifeStyleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WeatherInfo.LifeStyle> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<WeatherInfo.LifeStyle> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WeatherInfo.LifeStyle getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell this adapter returns is a TextView it made itself, so casting a recycled view
        // holds.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // Views placed directly in an AbsListView need AbsListView.LayoutParams. The 64dp
            // height is turned into pixels for this screen.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 64)));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(ContextCompat.getColor(context, R.color.text_22));
        }
        WeatherInfo.LifeStyle lifeStyle = data.get(position);
        // Null parts show as empty. For example, verdict "舒适" with no name gives "舒适\n".
        String brf = lifeStyle.getBrf() == null ? "" : lifeStyle.getBrf();
        cell.setText(brf + "\n" + (lifeStyle.getName() == null ? "" : lifeStyle.getName()));
        return cell;
    }
}
