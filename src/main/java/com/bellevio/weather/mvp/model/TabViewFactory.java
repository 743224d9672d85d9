package com.bellevio.weather.mvp.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
}
