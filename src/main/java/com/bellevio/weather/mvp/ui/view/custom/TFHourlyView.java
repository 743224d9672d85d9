/*
 * setHourlyWeather copies the non-null hours, finds their lowest and highest temperatures, and
 * asks for a new layout and a redraw. onMeasure gives each hour a 52 dp column over a fixed 160 dp
 * height, ignoring the parent's specs. onDraw places each column's temperature with tempY and
 * joins the points with straight segments. It writes the temperature above each point and the
 * condition and HH:mm time at fixed fractions of the height.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The 24-hour chart: one column per hour with its temperature on a line, its condition and its
 * hour. It is as wide as its hours and sits in a TFHoursHorizontalScrollView.
 */
public class TFHourlyView extends View {

    private final List<WeatherInfo.HourlyWeather> hours = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemWidth;
    private int chartHeight;
    /**
     * These bounds hold the values from the last setHourlyWeather; an empty list leaves the
     * previous values, which onDraw then never reads.
     */
    private int minTemp;
    private int maxTemp;

    public TFHourlyView(Context context) {
        this(context, null);
    }

    public TFHourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemWidth = DensityUtil.dp2px(context, 52);
        chartHeight = DensityUtil.dp2px(context, 160);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        linePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setHourlyWeather(List<WeatherInfo.HourlyWeather> hourlyWeathers) {
        hours.clear();
        if (hourlyWeathers != null) {
            for (WeatherInfo.HourlyWeather hour : hourlyWeathers) {
                if (hour != null) {
                    hours.add(hour);
                }
            }
        }
        for (int i = 0; i < hours.size(); i++) {
            int temp = hours.get(i).getTemp();
            // i == 0 seeds both bounds from the first hour, so no sentinel values are needed.
            if (i == 0 || temp < minTemp) {
                minTemp = temp;
            }
            if (i == 0 || temp > maxTemp) {
                maxTemp = temp;
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is at least one column, so an empty list still measures 52 dp wide.
        setMeasuredDimension(Math.max(1, hours.size()) * itemWidth, chartHeight);
    }

    /**
     * y of a temperature: the warmest hour at the top of the line band, the coldest at its bottom.
     */
    private float tempY(int temp) {
        float top = chartHeight * 0.2f;
        float bottom = chartHeight * 0.55f;
        if (maxTemp == minTemp) {
            // If every hour has the same temperature, the formula below would divide by zero;
            // instead the line runs flat through the middle of the band.
            return (top + bottom) / 2;
        }
        // The band runs from 20% to 55% of the height. With a 160 px height, a minimum of 10 and a
        // maximum of 20, the band is 32 to 88 px and 15° lands at 88 − 56·0.5 = 60 px.
        return bottom - (bottom - top) * (temp - minTemp) / (maxTemp - minTemp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        for (int i = 0; i < hours.size(); i++) {
            WeatherInfo.HourlyWeather hour = hours.get(i);
            float x = i * itemWidth + itemWidth / 2f;
            float y = tempY(hour.getTemp());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // The temperature label sits half a text size above its point on the line.
            canvas.drawText(hour.getTemp() + "°", x, y - textPaint.getTextSize() / 2, textPaint);
            canvas.drawText(hour.getCondTxt() == null ? "" : hour.getCondTxt(), x, chartHeight * 0.75f, textPaint);
            canvas.drawText(DateUtil.formatDate(hour.getTime(), "HH:mm"), x, chartHeight * 0.92f, textPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
