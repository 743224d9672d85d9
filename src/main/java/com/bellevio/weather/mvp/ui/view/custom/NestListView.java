/*
 * ListView for use inside another scrolling container. It measures with an AT_MOST bound of the
 * screen height, so it can grow up to one screen tall instead of taking the height spec the parent
 * passed.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.bellevio.weather.util.DensityUtil;

/**
 * 嵌套使用的ListView，测量时限制高度上限
 */
public class NestListView extends ListView {
    private Context context;

    public NestListView(Context context) {
        this(context, null);
    }

    public NestListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Replaces the parent's height spec entirely; if reading the screen height throws, the
            // original spec is used.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(DensityUtil.getScreenHeight(context),
                    View.MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
