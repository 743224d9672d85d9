/*
 * Draws a rainfall chart from a list of models: horizontal grid lines, time labels under the
 * chart, a curve traced from pathMeasure up to the scale fraction of its length, rain icons in
 * hourly mode, and a filled shadow under each segment between neighbouring model points. The
 * drawing steps share the bounds fields, stepX and gridSpacing, and onDraw runs them in a fixed
 * order because drawGrid sets the gridSpacing that drawRainIcons reads. Nothing is drawn until
 * models is non-empty and pathMeasure is set.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.xz.tianqi.R;

import com.bellevio.weather.mvp.model.RainfallChatViewModel;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 降水量曲线图
 */
public class RainfallChartView extends View {

    // 257: 两格网格, 258: 24小时(带降雨图标), 259: 分钟级
    private int mode = 256;
    /**
     * Subtracted from left where the grid lines and rain icons start, so a positive value moves
     * their left end further left; the curve, shadow and labels do not use it.
     */
    private int scrollOffset = 0;

    /**
     * Each model supplies a Point on the chart, used by the line-colour check and the shadow, and
     * a time, used by the hourly labels; either may be null and is then skipped.
     */
    private List<RainfallChatViewModel> models = new ArrayList<>();

    private int lineWidth;          //线宽
    private int lineColor;          //线条颜色
    private int gridWidth;          //网格线线宽
    private int gridColor;          //网格线颜色
    private int textSize;           //文字大小
    private int textColor;          //文字颜色
    private int labelOffset;        //文字偏移
    private int shadowColor;        //阴影颜色

    private Paint textPaint;
    private int textAscent;         //文字顶部到基线的距离
    private Paint gridPaint;
    private Paint linePaint;
    private Paint shadowPaint;

    private int left;
    private int right;
    private int top;
    private int bottom;
    private int chartHeight;
    /**
     * Fraction of the measured path length drawn by drawLine: 1.0 draws the whole curve, 0.5 only
     * its first half.
     */
    private float scale = 1.0f;

    /**
     * Horizontal distance between neighbouring models; the label for model i is placed at left +
     * stepX * i.
     */
    private float stepX;
    /**
     * Rewritten by drawGrid on every frame and then read by drawRainIcons to place one icon per
     * band.
     */
    private float gridSpacing;

    private PathMeasure pathMeasure;

    public RainfallChartView(Context context) {
        super(context);
    }

    public RainfallChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Attributes are read by raw styleable index, and each default scales with screen density:
     * with a density of 2 the line defaults to 3 px, the grid to 1 px and the label offset to 6
     * px, while text size uses scaled density (10 sp).
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.bellevio.weather.R.styleable.RainfallChartView);
        int paddingLeft = a.getDimensionPixelSize(3, 0);
        int paddingRight = a.getDimensionPixelSize(1, 0);
        int paddingTop = a.getDimensionPixelSize(2, 0);
        int paddingBottom = a.getDimensionPixelSize(0, 0);

        lineWidth = a.getDimensionPixelSize(9, (int) (DensityUtil.getDensity(context) * 1.5f));
        lineColor = a.getColor(8, getContext().getResources().getColor(R.color.rainfall_line));
        gridWidth = a.getDimensionPixelSize(12, (int) (DensityUtil.getDensity(context) * 0.5f));
        gridColor = a.getColor(11, getContext().getResources().getColor(R.color.white_trans20));
        textSize = a.getDimensionPixelSize(7, (int) (DensityUtil.getScaledDensity(context) * 10));
        textColor = a.getColor(4, getContext().getResources().getColor(R.color.white_trans50));
        labelOffset = a.getDimensionPixelSize(6, (int) (DensityUtil.getDensity(context) * 3));
        int bottomDescent = a.getDimensionPixelSize(5, (int) (DensityUtil.getDensity(context) * 10));
        shadowColor = a.getColor(10, getContext().getResources().getColor(R.color.rainfall_line_shadow));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Distance from the font's top to its baseline; drawTimeLabels adds it so the tops of the
        // labels sit labelOffset below the chart bottom.
        textAscent = Math.abs(fontMetricsInt.leading - fontMetricsInt.top);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(gridWidth);
        gridPaint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without points there is no curve to measure, so the whole chart, grid included, is
        // skipped.
        if (CollectionUtils.isEmpty(models) || pathMeasure == null) {
            return;
        }
        // drawGrid must come before drawRainIcons since it sets gridSpacing; the shadow is drawn
        // last, on top of the line.
        drawGrid(canvas);
        drawTimeLabels(canvas);
        drawLine(canvas);
        drawRainIcons(canvas);
        drawShadow(canvas);
    }

    private void drawGrid(Canvas canvas) {
        if (mode == 257) {
            // Integer division: chartHeight 301 gives a spacing of 150, so the three lines fall at
            // top, top + 150 and top + 300.
            gridSpacing = chartHeight / 2;
            for (int i = 0; i < 3; i++) {
                Path path = new Path();
                // Each line runs from left, shifted back by scrollOffset, to right.
                path.moveTo(left - scrollOffset, top + gridSpacing * i);
                path.lineTo(right, top + gridSpacing * i);
                canvas.drawPath(path, gridPaint);
            }
        } else {
            // Every other mode, including the initial 256, splits the height into three bands with
            // four lines; chartHeight 300 gives lines at top, +100, +200 and +300.
            gridSpacing = chartHeight / 3;
            for (int i = 0; i < 4; i++) {
                Path path = new Path();
                path.moveTo(left - scrollOffset, top + gridSpacing * i);
                path.lineTo(right, top + gridSpacing * i);
                canvas.drawPath(path, gridPaint);
            }
        }
    }

    private void drawRainIcons(Canvas canvas) {
        if (mode == 258) {
            try {
                int size = DensityUtil.dip2px(getContext(), 12.0f);
                // The first icon is centred vertically in the top band: with top 0, gridSpacing
                // 100 and a 24 px icon, y is 50 - 12 = 38.
                int y = (int) (top + gridSpacing / 2 - size / 2);
                int bottom = y + size;
                // These locals shadow the bounds fields, so left, right and bottom here describe
                // the icon box.
                int left = this.left - scrollOffset;
                int right = left + size;
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_rain_heavy);
                drawable.setBounds(left, y, right, bottom);
                drawable.draw(canvas);

                // Each further icon sits one gridSpacing lower, putting heavy, middle and small
                // rain in the three bands from top to bottom.
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_rain_middle);
                drawable.setBounds(left, (int) (y + gridSpacing), right, (int) (bottom + gridSpacing));
                drawable.draw(canvas);

                drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_rain_samll);
                drawable.setBounds(left, (int) (y + gridSpacing * 2), right, (int) (bottom + gridSpacing * 2));
                drawable.draw(canvas);
            } catch (Exception e) {
                // Any failure while loading or drawing the icons is reported as an analytics event
                // with device details instead of stopping the draw; the icons are then simply left
                // out.
                HashMap<String, String> map = new HashMap<>();
                map.put("OsVersion", DeviceUtils.getOsVersion());
                map.put("PhoneBrand", DeviceUtils.getPhoneBrand());
                map.put("DeviceName", DeviceUtils.getDeviceName());
                Analytics.onEvent("Today24HourViewDrawTipsError", map);
            }
        }
    }

    private void drawLine(Canvas canvas) {
        Path path = new Path();
        path.rLineTo(0, 0);

        // progress is the drawn length: scale 0.5 on a 400 px path draws the first 200 px.
        float progress = pathMeasure.getLength() * scale;
        if (mode == 258) {
            // In hourly mode the line turns white only when every model's point lies on bottom;
            // one null or raised point keeps lineColor. Other modes keep whatever colour the paint
            // last had.
            int count = 0;
            for (RainfallChatViewModel model : models) {
                if (model.getPoint() != null && model.getPoint().y == bottom) {
                    count += 1;
                }
            }

            if (count == models.size()) {
                linePaint.setColor(getContext().getResources().getColor(R.color.white));
            } else {
                linePaint.setColor(lineColor);
            }
        }

        // getSegment with startWithMoveTo true copies that stretch of the curve into path and
        // returns false when the stretch is empty, for example when progress is 0, in which case
        // nothing is drawn.
        if (pathMeasure.getSegment(0, progress, path, true)) {
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawShadow(Canvas canvas) {
        // For each pair of neighbouring points a quadrilateral is filled from the earlier point to
        // the later one and straight down to bottom; i = 0 has no predecessor, and a pair with a
        // null point is skipped, leaving a gap.
        for (int i = 0; i < models.size(); ++i) {
            Point startPoint = models.get(i).getPoint();
            if (i <= 0) {
                continue;
            }
            Point endPoint = models.get(i - 1).getPoint();
            if (endPoint == null || startPoint == null) {
                continue;
            }

            Path path = new Path();
            path.moveTo(endPoint.x, endPoint.y);
            path.lineTo(startPoint.x, startPoint.y);
            path.lineTo(startPoint.x, bottom);
            path.lineTo(endPoint.x, bottom);
            path.close();
            canvas.drawPath(path, shadowPaint);
        }
    }

    private void drawTimeLabels(Canvas canvas) {
        if (getContext() == null) {
            return;
        }
        // For example bottom 500, labelOffset 6 and textAscent 20 put the baseline at 526.
        float baseline = bottom + labelOffset + textAscent;

        String label;
        // Minute modes show up to three fixed labels: now at the left edge once there is one
        // model, the 60-minute mark near index 12 shifted 10 dp left once there are more than 12,
        // and the last index right-aligned once there are more than 16.
        if (mode == 257 || mode == 259) {
            if (models.size() > 0) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("现在", left, baseline, textPaint);
            }
            if (models.size() > 12) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("60分钟", left + stepX * 12 - DensityUtil.dip2px(getContext(), 10.0f), baseline, textPaint);
            }
            if (models.size() > 16) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                // This reckons 5 minutes per step, so 24 models give "115分钟".
                canvas.drawText(((models.size() - 1) * 5) + "分钟", left + stepX * (models.size() - 1), baseline, textPaint);
            }
        } else {
            // Other modes label every fourth model: index 0 reads now and is left-aligned, the
            // last index is right-aligned only when it is a multiple of 4 (25 models, index 24),
            // and the rest are centred.
            for (int i = 0; i < models.size(); i++) {
                if (i % 4 != 0) {
                    continue;
                }
                // A model with no time gets no label, even at index 0 where the text would be
                // replaced anyway.
                if (models.get(i).getTime() == null) {
                    continue;
                }
                label = DateUtil.formatTime(models.get(i).getTime().getTime());
                if (i == 0) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    label = "现在";
                } else if (i == models.size() - 1) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                }
                canvas.drawText(label, left + stepX * i, baseline, textPaint);
            }
        }
    }
}
