/*
 * Paints the background of a wheel picker. It fills the whole rectangle, then, only when
 * gradientHeight is non-zero, draws a highlighted band with a divider line at each edge, fading
 * gradients at the top and bottom, and thick left and right borders. The background colour comes
 * from the style, falling back to the common skin colour when it is -1. All other colours come
 * from WheelConstants.
 */
package com.miui.zeus.landingpage.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.wx.wheelview.common.WheelConstants;
import com.wx.wheelview.widget.WheelView;

public class WheelDividerDrawable extends RectDrawable {
    private Paint fillPaint;
    private Paint centerPaint;
    private Paint linePaint;
    private Paint borderPaint;
    private int gradientHeight;
    private int itemHeight;
    private GradientDrawable topGradient;
    private GradientDrawable bottomGradient;
    // 渐变色数组
    private static final int[] GRADIENT_COLORS = new int[]{0xff111111, 0xaaaaaa, 0xaaaaaa};

    public WheelDividerDrawable(int width, int height, WheelView.WheelViewStyle color, int itemHeight, int gradientHeight) {
        super(width, height, color);
        topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, GRADIENT_COLORS);
        // Same colours with the opposite orientation, so the dark end sits at the bottom edge.
        bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, GRADIENT_COLORS);
        this.itemHeight = itemHeight;
        this.gradientHeight = gradientHeight;
        initPaint();
    }

    private void initPaint() {
        fillPaint = new Paint();
        int colorValue = this.color.backgroundColor;
        // -1 is treated as unset; since it equals opaque white, white cannot be picked as a style
        // background.
        fillPaint.setColor(colorValue == -1 ? WheelConstants.WHEEL_SKIN_COMMON_BG : colorValue);
        centerPaint = new Paint();
        centerPaint.setColor(WheelConstants.WHEEL_SKIN_COMMON_COLOR);
        linePaint = new Paint();
        linePaint.setColor(WheelConstants.WHEEL_SKIN_COMMON_DIVIDER_COLOR);
        linePaint.setStrokeWidth(2);
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(6);
        borderPaint.setColor(WheelConstants.WHEEL_SKIN_COMMON_BORDER_COLOR);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, fillPaint);
        // With gradientHeight zero only the plain fill is drawn.
        if (gradientHeight != 0) {
            // The band runs from gradientHeight × (itemHeight / 2) to one gradientHeight below,
            // with integer division. For example, gradientHeight 40 and itemHeight 5 give 5 / 2 =
            // 2, so the band spans 80–120.
            canvas.drawRect(0, gradientHeight * (itemHeight / 2), width, gradientHeight * (itemHeight / 2 + 1), centerPaint);
            canvas.drawLine(0, gradientHeight * (itemHeight / 2), width, gradientHeight * (itemHeight / 2), linePaint);
            canvas.drawLine(0, gradientHeight * (itemHeight / 2 + 1), width, gradientHeight * (itemHeight / 2 + 1), linePaint);
            // The gradients are drawn after the band, so where they overlap they paint over it.
            topGradient.setBounds(0, 0, width, gradientHeight);
            topGradient.draw(canvas);
            bottomGradient.setBounds(0, height - gradientHeight, width, height);
            bottomGradient.draw(canvas);
            // The 6-pixel strokes are centred on x = 0 and x = width, so half of each lies outside
            // the rectangle.
            canvas.drawLine(0, 0, 0, height, borderPaint);
            canvas.drawLine(width, 0, width, height, borderPaint);
        }
    }
}
