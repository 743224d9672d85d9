/*
 * Custom-drawn bar chart of hourly AQI values, measured at its full content width so that a
 * horizontal scroller can pan it. setAqiData sets itemCount to the list size, widens the view, and
 * prebuilds one model per hour holding the value, level text, time and a bar rectangle scaled
 * against the warning value. The host scroller calls setScrollOffset on each of its draws; that
 * maps the scroll fraction onto a marker x, selects the bar under it, and invalidates. onDraw
 * paints each bar in a level color, a tooltip above the selected bar, and a time or day label on
 * every sixth bar.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.model.FiveDaysAqiChatItemModel;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.DeviceUtils;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 五日空气质量
 */
public class AqiFiveDaysView  extends View {

    private static final String  TAG = "AqiFiveDaysView";

    /**
     * Measured width, itemCount * step + extraWidth; it is recomputed when data arrives.
     */
    private int mWidth=0;

    private int mHeight=0;

    /**
     * Y of the chart's top edge; bars grow upward from mTop + mLineHeight.
     */
    private int mTop;

    /**
     * Full bar height, reached when an AQI value equals the warning value.
     */
    private int mLineHeight;

    //滚动距离
    private int scrollOffsetWidth = 0;

    //最大滚动距离
    private int scrollRange = 0;

    //选中的item
    private int mSelectedItemIndex = 0;

    private int itemWidth;
    private int space;
    private int step;
    private int extraWidth;
    /**
     * Range of the latest data set, updated by recalculate.
     */
    private int maxValue = 0;
    private int minValue = 0;

    private int dateFontWidth;
    private int textYCenterOffset;
    /**
     * Y just below the bars (10dp under their bottom) where the hour labels start.
     */
    private int labelY;
    private int roundR;

    private List<FiveDaysAqiChatItemModel> aqiItemList = new ArrayList<>();

    private Paint paint;
    private TextPaint dateLabelPaint;
    private TextPaint dateValuePaint;

    /**
     * Defaults to 24 × 6 = 144 bars; setAqiData replaces it with the data size.
     */
    private int itemCount = 24 * 6;

    public AqiFiveDaysView(Context context) {
        this(context, null);
    }

    public AqiFiveDaysView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiFiveDaysView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    //更新折现图最大值最小值
    private void recalculate(List<AqiInfo.Hourly> aqiData) {
        // The first element seeds both bounds, so values from an earlier data set are replaced; an
        // empty list leaves them unchanged.
        for (int i = 0; i < aqiData.size(); i++) {
            int temp = aqiData.get(i).getAqi();
            if (i == 0) {
                minValue = maxValue = temp;
            }
            if (temp > maxValue) {
                maxValue = temp;
            }
            if (temp < minValue) {
                minValue = temp;
            }
        }
    }

    private void buildDrawItemList(List<AqiInfo.Hourly> aqiData, int warning) {
        aqiItemList.clear();
        // setAqiData sets itemCount to aqiData.size() beforehand, so every get(i) here is in
        // range.
        for (int i = 0; i < itemCount; i++) {
            AqiInfo.Hourly cur = aqiData.get(i);
            FiveDaysAqiChatItemModel itemModel = new FiveDaysAqiChatItemModel();
            itemModel.setAqiValue(String.valueOf(cur.getAqi()));
            itemModel.setAqiStatus(WeatherTextHelper.aqiLevelText(cur.getAqi()));
            itemModel.setDate(cur.getTime());
            // Bar i spans x from i*step to i*step+itemWidth, with top = mTop + mLineHeight·(1 −
            // aqi/warning). For example, with mLineHeight 234px, warning 300 and aqi 150, top =
            // mTop + 117, half height; values above warning rise past mTop.
            RectF rect = new RectF(i * step, mTop + (mLineHeight - cur.getAqi() * ((float) mLineHeight / warning)), i * step + itemWidth, mTop + mLineHeight);
            itemModel.setRectF(rect);
            aqiItemList.add(itemModel);
        }
    }

    private int getSelectIndex(int scrollX) {
        // Walks cumulative step widths to find the bar whose slot contains the marker x, clamping
        // to the last bar. For example, step 24px and marker 100px give widths 24, 48, 72, 96,
        // 120, so the index is 4.
        int scrollBarX = getScrollBarX();
        int width = 0;
        for (int i = 0; i < itemCount; i++) {
            width += step;
            if (scrollBarX < width) {
                return i;
            }
        }
        return itemCount - 1;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setTextSize(3);
        paint.setAntiAlias(true);

        //底部时间
        dateLabelPaint = new TextPaint();
        dateLabelPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        dateLabelPaint.setColor(getContext().getResources().getColor(R.color.text_90));
        dateLabelPaint.setTextAlign(Paint.Align.LEFT);
        dateLabelPaint.setAntiAlias(true);

        //选中的数据
        dateValuePaint = new TextPaint();
        dateValuePaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        Color color = new Color();
        dateValuePaint.setColor(color.WHITE);
        dateValuePaint.setAntiAlias(true);

        // Each bar is 7dp wide with a 1dp gap, so bars repeat every step = 8dp.
        itemWidth = DensityUtil.dp2px(getContext(), 7);
        space = DensityUtil.dp2px(getContext(), 1);
        step = itemWidth + space;
        DensityUtil.dp2px(getContext(), 40f);
        extraWidth = DensityUtil.dp2px(getContext(), 52f);
        // Width for the default itemCount; setAqiData recomputes it from the real data.
        mWidth = (itemCount) * step + extraWidth;
        mHeight = DensityUtil.dp2px(getContext(),150);
        mTop = DensityUtil.dp2px(getContext(),43);
        mLineHeight = DensityUtil.dp2px(getContext(), 78f);
        labelY = mLineHeight + mTop + DensityUtil.dp2px(getContext(), 10f);
        Paint.FontMetricsInt fontMetricsInt = dateLabelPaint.getFontMetricsInt();
        // The magnitude of leading − top serves as the label text height, and half of it is added
        // to labelY to give the draw baseline.
        dateFontWidth = Math.abs(fontMetricsInt.leading - fontMetricsInt.top);
        textYCenterOffset = labelY + dateFontWidth / 2;
        roundR = DensityUtil.dp2px(getContext(), 2f);
    }

    //绘制item目标
    private void drawItem(Canvas canvas) {
        RectF rect;
        Resources resources = getContext().getResources();
        for (int i = 0; i < aqiItemList.size(); i++) {
            FiveDaysAqiChatItemModel cur = aqiItemList.get(i);
            // Bars get the dark color variant when DateUtil.compareWithNow returns a positive
            // value for their time, and the bright variant otherwise.
            setColor(cur.getAqiValue(), DateUtil.compareWithNow(cur.getDate()) > 0);
            rect = cur.getRectF();
            canvas.drawRoundRect(rect, roundR, roundR, paint);
            //修改弧形底图为矩形
            //画下面矩形区域
            if (rect.bottom - roundR > rect.top) {
                canvas.drawRect(rect.left, rect.bottom - roundR, rect.left + roundR, rect.bottom, paint);
                canvas.drawRect(rect.right - roundR, rect.bottom - roundR, rect.right, rect.bottom, paint);
            }

            // Only the selected bar gets the tooltip: a 52dp × 25dp level-colored background whose
            // bottom sits 15dp above the bar top, placed at the marker x, with the value and level
            // text centered across it.
            if (i == mSelectedItemIndex) {
                String text = cur.getAqiValue() + cur.getAqiStatus();
                int offsetX = (int)dateValuePaint.measureText(text);
                /*绘制浮动*/
                int offsetY = 25;
                int offsetYT = 15;
                int bgHeight = DensityUtil.dp2px(getContext(),offsetY);
                int width = DensityUtil.dp2px(getContext(),52);
                int center = (width - offsetX) / 2;
                int x = getScrollBarX();
                int y = (int) rect.top - DensityUtil.dp2px(getContext(),offsetYT);
                try {
                    // The background drawable is looked up by name from the level color; if that
                    // fails, the background is skipped but the text is still drawn.
                    String color = WeatherTextHelper.aqiColor(StringUtils.toInt(cur.getAqiValue(), 0));
                    String key = "ic_aqi_" + color + "_tips_bg";
                    int resourceId = resources.getIdentifier(key, "drawable", AppUtils.getAppPackageName());
                    Drawable drawable = ContextCompat.getDrawable(getContext(), resourceId);
                    //计算组件边位置
                    drawable.setBounds(x, y - bgHeight, x + width, y);//矩形
                    //绘制组件
                    drawable.draw(canvas);
                } catch (Throwable tr) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("OsVersion", DeviceUtils.getOsVersion());
                    maps.put("PhoneBrand", DeviceUtils.getPhoneBrand());
                    maps.put("DeviceName", DeviceUtils.getDeviceName());
                }
                Rect targetRect = new Rect(x + center, y - bgHeight, x + center, y);
                Paint.FontMetricsInt fontMetrics = dateValuePaint.getFontMetricsInt();
                // The baseline centers the text vertically in the tooltip box using the font
                // metrics.
                int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                canvas.drawText(text, x + center, baseline, dateValuePaint);
            }

            // Every sixth bar gets an HH:mm label; a midnight label is replaced by the day and
            // highlighted when that bar is selected.
            if (i % 6 == 0) {//如果选中向上弹出 AQI值 需要将当前底部元素高亮

                // Reset on each label so a previous highlight does not carry over.
                dateLabelPaint.setColor(getContext().getResources().getColor(R.color.text_90));
                String dateStr = DateUtil.formatDate(cur.getDate(),"HH:mm");
                if("00:00".equals(dateStr)){
                    dateStr = DateUtil.formatDay(cur.getDate());
                    if(i == mSelectedItemIndex){
                        dateLabelPaint.setColor(getContext().getResources().getColor(R.color.text_22));
                    }
                }
                canvas.drawText(dateStr, rect.left, textYCenterOffset , dateLabelPaint);
            }

        }
    }

    private void setColor(String value, boolean dark) {
        // An unparseable value becomes 0; the level color name then picks the
        // aqi_level_<color>_dark or aqi_level_<color>_bright color resource by name.
        int valueInt = StringUtils.toInt(value, 0);
        String color = WeatherTextHelper.aqiColor(valueInt);
        int colorRes;
        if (dark) {
            String key = "aqi_level_" + color + "_dark";
            colorRes = getResources().getIdentifier(key, "color", AppUtils.getAppPackageName());
        } else {
            String key = "aqi_level_" + color + "_bright";
            colorRes = getResources().getIdentifier(key, "color", AppUtils.getAppPackageName());
        }
        paint.setColor(getResources().getColor(colorRes));
    }

    // 设置数据与单位值
    public void setAqiData(List<AqiInfo.Hourly> aqiData, int warning) {
        // A list that CollectionUtils.isEmpty rejects keeps the previous chart and itemCount.
        if (CollectionUtils.isEmpty(aqiData)) {
            return;
        }
        itemCount = aqiData.size();
        // The new width takes effect only on the next measure, which the host scroller's
        // refreshAqiView requests.
        mWidth = (itemCount) * step + extraWidth;
        recalculate(aqiData);
        buildDrawItemList(aqiData, warning);
    }

    public int getScrollBarX() {
        int scrollBarX = 0;
        if (scrollRange != 0) {
            // Maps the fraction offset/range onto the span from the first to the last bar start.
            // For example, 144 bars with step 24px and offset 165 of range 330 give 143·24·165/330
            // = 1716px; a zero range gives 0.
            scrollBarX = (itemCount-1) * step * scrollOffsetWidth / scrollRange;
        }
        return scrollBarX;
    }

    //设置滚动距离
    public void setScrollOffset(int scrollOffset, int scrollRange) {
        // The range and offset must be stored before getSelectIndex, because it reads them through
        // getScrollBarX.
        this.scrollRange = scrollRange;
        this.scrollOffsetWidth = scrollOffset;
        int index = getSelectIndex(scrollOffset);
        LogUtil.d(TAG, "setScrollOffset offset : " + scrollOffset + ", maxScrollOffset : "
                + scrollRange + ",mWidth: " + mWidth + ",getScrollBarX : " + getScrollBarX());
        mSelectedItemIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItem(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the content-sized width and a fixed 150dp height whatever the parent's
        // constraints, so the scroller can pan across all bars.
        setMeasuredDimension(mWidth, mHeight);
    }

}
