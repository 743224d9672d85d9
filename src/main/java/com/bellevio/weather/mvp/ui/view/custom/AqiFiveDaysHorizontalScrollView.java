/*
 * Horizontal scroller that hosts an AqiFiveDaysView chart, which must be attached with
 * setAqiFiveDaysView before data or scroll positions can reach it. On every draw it reads its own
 * scroll offset, computes an adjusted scroll range, and passes both to the chart, which turns them
 * into a selected bar and a marker position. getScrollBarX maps the chart's marker position back
 * into this viewport by subtracting the current offset.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.LogUtil;

import java.util.List;

public class AqiFiveDaysHorizontalScrollView extends CommonHorizontalScrollView {
    /**
     * Cached in onDraw and passed to the chart; scrollOffset is also used by getScrollBarX.
     */
    private int scrollRange = 0;
    private int scrollOffset = 0;
    private AqiFiveDaysView aqiView;

    public AqiFiveDaysHorizontalScrollView(Context context) {
        this(context, null);
    }

    // 刷新视图
    public void refreshAqiView() {
        if (aqiView != null) {
            // Needed after setAqiData changes the chart's width, so that its onMeasure picks up
            // the new size.
            aqiView.requestLayout();
        }
    }

    public AqiFiveDaysHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiFiveDaysHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
    }

    public void setAqiData(List<AqiInfo.Hourly> aqiInfo, int warning) {
        if (aqiView != null) {
            aqiView.setAqiData(aqiInfo, warning);
        }
    }

    public int getScrollBarX() {
        int temp = 0;
        if (aqiView != null) {
            // The chart-space x minus the current scroll offset gives the marker's x inside the
            // visible viewport; the result is 0 when no chart is attached.
            temp = aqiView.getScrollBarX() - scrollOffset;
        }
        LogUtil.d("IndexHorizontal", "scrollBarX " + temp);
        return temp;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        scrollOffset = computeHorizontalScrollOffset();
        // Range is the content range minus (screen width − 30dp), plus 40dp. For example, content
        // 1200px, screen 1080px, 30dp = 90px and 40dp = 120px give 1200 − 990 + 120 = 330.
        scrollRange = computeHorizontalScrollRange() - (DensityUtil.getScreenWidth(getContext())- DensityUtil.dp2px(getContext(), 30))+ DensityUtil.dp2px(getContext(), 40);
        if (aqiView != null) {
            aqiView.setScrollOffset(scrollOffset, scrollRange);
        }
    }

    public void setAqiFiveDaysView(AqiFiveDaysView view) {
        this.aqiView = view;
    }
}
