package com.bellevio.weather.mvp.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevio.weather.db.model.TabDetail;

import cn.xz.tianqi.R;

public class TabViewFactory {
    /**
     * Tab positions index this array, so createTabView accepts only 0 or 1; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] tabTitles = new int[]{R.string.tab_weather_bg, R.string.tab_lock_clock};

    public static View createTabView(final Context context, final int index) {
        // Inflated without a parent, so the layout params of the root in the layout file are not
        // applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.exchange_tab_content, null);

        TextView content = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.v_select);
        content.setText(tabTitles[index]);
        return view;
    }

    /**
     * A bottom tab of the main screen: the tab's name under its icon, with a badge that
     * MainActivity shows for the daily tab. MainActivity sets the icon when a tab is selected.
     */
    public static View createTabView(final Context context, final TabDetail tabDetail) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_main_tab, null);
        TextView name = (TextView) view.findViewById(R.id.tv_tab);
        name.setText(tabDetail.getName());
        ImageView icon = (ImageView) view.findViewById(R.id.iv_tab);
        int iconRes = context.getResources().getIdentifier(tabDetail.getIcon(), "drawable", context.getPackageName());
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        return view;
    }
}
