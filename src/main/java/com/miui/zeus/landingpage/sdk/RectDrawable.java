/*
 * Fills a width by height rectangle, starting at the origin, with the style's background colour.
 * The paint colour is read once in the constructor, so later changes to the style's
 * backgroundColor do not show.
 */
package com.miui.zeus.landingpage.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.wx.wheelview.widget.WheelView;

public class RectDrawable extends Drawable {
    private Paint paint;

    protected int width;
    protected int height;
    protected WheelView.WheelViewStyle color;

    public RectDrawable(int width, int height, WheelView.WheelViewStyle color) {
        this.width = width;
        this.height = height;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // A backgroundColor of -1 falls back to white.
        paint.setColor(color.backgroundColor == -1 ? Color.WHITE : color.backgroundColor);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
