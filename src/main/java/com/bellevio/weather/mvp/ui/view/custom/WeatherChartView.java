/*
 * Custom view that draws two smoothed temperature curves, one for daily highs and one for daily
 * lows, with a dot and a degree label at each day. setData turns the forecast list into pixel
 * points, builds a smoothed Path per curve and wraps it in a PathMeasure, then invalidates; onDraw
 * reads only those fields. Each curve's stretch from the first point to the second is drawn half
 * transparent, matching the faded first dot and label.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import cn.xz.tianqi.R;

import com.bellevio.weather.mvp.model.ChartPointModel;
import com.bellevio.weather.mvp.model.ForecastWeatherChartModel;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 两条温度曲线图
 */
public class WeatherChartView extends View {

    //上下两边的数据文字距离边缘的距离
    private float margin;
    //两条线的颜色
    private int highColor, lowColor;
    //数据点
    private List<ChartPointModel> highPoints = new ArrayList<>();
    private List<ChartPointModel> lowPoints = new ArrayList<>();
    //数据点画笔
    private Paint circlePaint;
    //连线画笔
    private Paint linePaint;
    //textPaint 文字画笔
    private Paint textPaint;
    //textSize 文字大小、pointRadius 数据点半径，center 中心白色实心圆半径
    private float textSize, pointRadius, centerRadius;
    //实心点颜色
    private int circleColor;
    //平滑密度，要求在0~0.5之间
    private float smoothness = 0.25F;
    //平滑优化后的曲线路径
    private Path highPath;
    private Path lowPath;

    //两条线段的长度测量器
    private PathMeasure highMeasure;
    private PathMeasure lowMeasure;

    /**
     * computePoints sets viewHeight and chartWidth; drawLine later uses chartWidth to find where
     * the first column ends on the curve.
     */
    private int viewHeight = 0;
    private int chartWidth = 0;
    /**
     * textOffset is the gap between a dot and its label. Together with margin, textSize and
     * pointRadius, it makes up the label band kept free above and below the curves.
     */
    private float textOffset;


    public WeatherChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public WeatherChartView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * 根据最高温和最低温确定所有数据点的位置
     *
     * @param data
     * @param width
     */
    private void computePoints(List<ForecastWeatherChartModel> data, int width) {
        // getHeight() is 0 until the view has been laid out, so points computed before layout fall
        // outside the chart area.
        viewHeight = getHeight();
        chartWidth = width;
        int minLowTemp = Integer.MAX_VALUE;
        int minHighTemp = Integer.MAX_VALUE;
        int maxHighTemp = Integer.MIN_VALUE;
        int maxLowTemp = Integer.MIN_VALUE;
        for (int i = 0; i < data.size(); i++) {
            ForecastWeatherChartModel temp = data.get(i);
            if (temp.getMaxTemp() > maxHighTemp) {
                maxHighTemp = temp.getMaxTemp();
            }
            if (temp.getMaxTemp() < minHighTemp) {
                minHighTemp = temp.getMaxTemp();
            }
            if (temp.getMinTemp() > maxLowTemp) {
                maxLowTemp = temp.getMinTemp();
            }
            if (temp.getMinTemp() < minLowTemp) {
                minLowTemp = temp.getMinTemp();
            }
        }

        // Merges the two ranges so both curves share one vertical scale: minLowTemp becomes the
        // coldest of all values and maxLowTemp the warmest.
        minLowTemp = minLowTemp < minHighTemp ?minLowTemp : minHighTemp;   // 预测的最低温度
        maxLowTemp = maxLowTemp > maxHighTemp ? maxLowTemp : maxHighTemp;   // 预测的最高温度
        float deltaTemp = maxLowTemp - minLowTemp;
        // This band is reserved at both the top and the bottom for labels, so the plotted range
        // spans chartHeight, which is viewHeight minus twice the band.
        float tempTextSize = margin + textSize + textOffset + pointRadius;
        float chartHeight = viewHeight - tempTextSize * 2;

        highPoints.clear();
        lowPoints.clear();
        // This is half a column width. With width 700 and 7 days, diff is 50, and odd j gives x =
        // 50, 150 … 650, each at its column centre. The cast truncates diff before the multiply.
        float diff = chartWidth / (data.size() * 2F);

        // When every high and low is equal there is no range to scale by. Both curves then go on
        // one horizontal line at viewHeight / 2 (integer halving) plus the band.
        if (deltaTemp == 0) {
            for (int i = 0, j = 1; i < data.size(); i++, j += 2) {
                ForecastWeatherChartModel model1 = data.get(i);
                ChartPointModel chartPoint = new ChartPointModel();
                chartPoint.setPoint(new Point((int) diff * j, (int) (viewHeight / 2 + tempTextSize)));
                chartPoint.setTemp(model1.getMaxTemp());
                highPoints.add(chartPoint);

                ChartPointModel chartPoint1 = new ChartPointModel();
                chartPoint1.setPoint(new Point((int) diff * j, (int) (viewHeight / 2 + tempTextSize)));
                chartPoint1.setTemp(model1.getMinTemp());
                lowPoints.add(chartPoint1);
            }
        } else {
            float unitHeight = chartHeight / deltaTemp; //每一度的高度
            for (int i = 0, j = 1; i < data.size(); i++, j += 2) {
                ForecastWeatherChartModel model = data.get(i);
                ChartPointModel chartPoint = new ChartPointModel();
                // Warmer temperatures sit higher on screen. With viewHeight 200, a band of 30 and
                // temperatures from 10 to 24, unitHeight is 140 / 14 = 10, so 24 maps to y 30 and
                // 10 maps to y 170.
                int highY = (int) (viewHeight - tempTextSize - unitHeight * (model.getMaxTemp() - minLowTemp));
                chartPoint.setPoint(new Point((int) diff * j, highY));
                chartPoint.setTemp(model.getMaxTemp());
                highPoints.add(chartPoint);

                ChartPointModel chartPoint1 = new ChartPointModel();
                int lowY = (int) (viewHeight - tempTextSize - unitHeight * (model.getMinTemp() - minLowTemp));
                chartPoint1.setPoint(new Point((int) diff * j, lowY));
                chartPoint1.setTemp(model.getMinTemp());
                lowPoints.add(chartPoint1);
            }
        }
        // Both paths and measures are rebuilt on every call from the freshly cleared point lists.
        highPath = buildSmoothPath(highPoints);
        if (highPath != null) {
            highMeasure = new PathMeasure(highPath, false);
        }
        lowPath = buildSmoothPath(lowPoints);
        if (lowPath != null) {
            lowMeasure = new PathMeasure(lowPath, false);
        }
    }

    /**
     * Does nothing before the first setData, while the measure is still null. Otherwise it splits
     * the curve by length into a first part drawn at alpha 122 and the rest at full alpha, then
     * draws the dots and labels.
     */
    private void drawLine(Canvas canvas, PathMeasure measure, int lineColor, List<ChartPointModel> data, boolean isHigh) {
        if (measure == null) {
            return;
        }
        //截取第一栏
        Path dst = new Path();
        dst.rLineTo(0, 0);
        float length = measure.getLength();
        //确定第一栏的长度
        float firstWidth = chartWidth / (data.size() * 2F);
        // Converts one column's horizontal distance into curve length: the half-width is scaled by
        // path length over the span between the first and last point, then doubled. With width
        // 700, 7 points and a path length of 660, this gives 50 × 660 / 600 × 2 = 110.
        firstWidth *= (length / (chartWidth - (firstWidth * 2)));
        firstWidth *= 2;
        // linePaint is shared by both curves, so its colour and alpha are set again before each
        // part is drawn.
        linePaint.setColor(lineColor);
        //设置第一栏的透明度
        if (measure.getSegment(0, firstWidth, dst, true)) {
            linePaint.setAlpha(122);
            canvas.drawPath(dst, linePaint);
        }

        //截取第二栏
        Path dst2 = new Path();
        dst2.rLineTo(0, 0);
        if (measure.getSegment(firstWidth, length, dst2, true)) {
            linePaint.setAlpha(255);
            canvas.drawPath(dst2, linePaint);
        }
        drawPoints(canvas, data, isHigh);
    }


    /**
     * 画点
     *
     * @param canvas
     * @param data
     * @param isHigh
     */
    private void drawPoints(Canvas canvas, List<ChartPointModel> data, boolean isHigh) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // Dot 0 and its label use alpha 122 to match the faded first stretch of the line. Dot 1
        // uses the larger centerRadius, and all others use pointRadius at full alpha. Both curves
        // share one circlePaint colour.
        for (int i = 0; i < data.size(); i++) {
            ChartPointModel chartPoint = data.get(i);
            if (chartPoint != null) {
                Point point = chartPoint.getPoint();
                if (i != 1) {
                    if (i == 0) {
                        circlePaint.setAlpha(122);
                        canvas.drawCircle(point.x, point.y, pointRadius, circlePaint);
                    } else {
                        circlePaint.setAlpha(255);
                        canvas.drawCircle(point.x, point.y, pointRadius, circlePaint);
                    }
                } else {
                    circlePaint.setAlpha(255);
                    canvas.drawCircle(point.x, point.y, centerRadius, circlePaint);
                }
                if (i == 0) {
                    textPaint.setAlpha(122);
                } else {
                    textPaint.setAlpha(255);
                }
                // Labels sit above the dots of the high curve and below those of the low curve.
                // The offsets add up to the band reserved in computePoints, so labels at the
                // extreme temperatures stay inside the view.
                float textY = isHigh ? point.y - pointRadius - textOffset : point.y + textOffset + textSize;
                canvas.drawText(chartPoint.getTemp() + "°", point.x, textY, textPaint);
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position in the WeatherChartView styleable array, so these
        // indices must follow that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.bellevio.weather.R.styleable.WeatherChartView);
        //设置文字大小，用的是getDimensionPixelSize，而不是getDimension
        textSize = typedArray.getDimensionPixelSize(6, (int) (getResources().getDisplayMetrics().scaledDensity * 11));
        highColor = typedArray.getColor(0, getResources().getColor(R.color.colorAccent));
        lowColor = typedArray.getColor(2, getResources().getColor(R.color.colorPrimary));
        int textColor = typedArray.getColor(5, Color.WHITE);
        circleColor = typedArray.getColor(4, Color.WHITE);
        typedArray.recycle();
        pointRadius = DensityUtil.dpToPx(getContext(), 3);
        centerRadius = DensityUtil.dpToPx(getContext(), 4);
        margin = DensityUtil.dpToPx(getContext(), 1);
        textOffset = DensityUtil.dpToPx(getContext(), 5);
        float linePixel = DensityUtil.dpToPx(getContext(), 1);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(linePixel);
        linePaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 返回一个优化好的曲线路径
     *
     * @param list
     */
    private Path buildSmoothPath(List<ChartPointModel> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        Path path = new Path();
        int size = list.size();
        float prevPreX = Float.NaN;
        float prevPreY = Float.NaN;
        float prevX = Float.NaN;
        float prevY = Float.NaN;
        float curX = Float.NaN;
        float curY = Float.NaN;
        float nextX = Float.NaN;
        float nextY = Float.NaN;
        // Builds one cubic Bézier per step, with control points c1 = prev + (cur − prevPre) ×
        // smoothness and c2 = cur − (next − prev) × smoothness. Missing neighbours at the ends are
        // replaced by the end point itself. With x at 50, 150 and 250 and smoothness 0.25, the
        // segment ending at 150 gets control x values of 75 and 100.
        for (int i = 0; i < size; i++) {
            if (Float.isNaN(curX)) {
                Point point = list.get(i).getPoint();
                curX = point.x;
                curY = point.y;
            }
            if (Float.isNaN(prevX)) {
                if (i > 0) {
                    Point point = list.get(i - 1).getPoint();
                    prevX = point.x;
                    prevY = point.y;
                } else {
                    //则当前点既是起点（move），也是终点（cur）。前向置同值
                    prevX = curX;
                    prevY = curY;
                }
            }

            if (Float.isNaN(prevPreX)) {
                if (i > 1) {
                    Point point = list.get(i - 2).getPoint();
                    prevPreX = point.x;
                    prevPreY = point.y;
                } else {
                    //若无更前的点，则也置同值
                    prevPreX = prevX;
                    prevPreY = prevY;
                }
            }

            //更后的点
            if (i < size - 1) {
                Point point = list.get(i + 1).getPoint();
                nextX = point.x;
                nextY = point.y;
            } else {
                //无更后的点，则为同值
                nextX = curX;
                nextY = curY;
            }
            if (i == 0) {
                path.moveTo(curX, curY);
            } else {
                //三次贝塞尔曲线
                path.cubicTo(
                        prevX + (curX - prevPreX) * smoothness, prevY + (curY - prevPreY) * smoothness,
                        curX - (nextX - prevX) * smoothness, curY - (nextY - prevY) * smoothness, curX, curY
                );
            }
            prevPreX = prevX;
            prevPreY = prevY;
            prevX = curX;
            prevY = curY;
            curX = nextX;
            curY = nextY;
        }
        return path;
    }


    /**
     * 设置数据
     *
     * @param data
     * @param width
     */
    public void setData(List<ForecastWeatherChartModel> data, int width) {
        // When CollectionUtils.isEmpty reports the list empty, the previous points and paths stay
        // as they are and no redraw is requested.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // width, not the view's own width, sets the column spacing and the length of the faded
        // first column.
        computePoints(data, width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The high curve is drawn first and the low curve second, so where they overlap the low
        // curve and its dots end up on top.
        drawLine(canvas, highMeasure, highColor, highPoints, true);
        drawLine(canvas, lowMeasure, lowColor, lowPoints, false);
    }
}
