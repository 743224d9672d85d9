/*
 * The pager drives this navigator through the IPagerNavigator callbacks. onPageScrolled stores the
 * left page and its offset, onPageSelected resets them to the chosen page, and each change
 * triggers a redraw. onDraw turns the position and offset into a share for each dot, and that
 * share sets both the dot's radius, between 3 and 4 dp, and its colour. centerX works out the
 * dots' places in a centred row from the current width, and the same places map a tap back to the
 * nearest dot.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page indicator of the share pager, hosted by a MagicIndicator: one dot per page, the dot of the
 * selected page drawn larger and in the selected colour, growing and shrinking as the pager
 * scrolls. A tap on a dot reports its index to the circle click listener.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radii and spacing are in pixels, dp times the display density; at density 2 they are 6,
     * 8 and 16 px.
     */
    private final float minRadius;
    private final float maxRadius;
    private final float spacing;

    private int circleCount;
    private int normalCircleColor = 0xFFCCCCCC;
    private int selectedCircleColor = 0xFF444444;
    private int currentIndex;
    private int scrollPosition;
    private float scrollOffset;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        minRadius = 3 * density;
        maxRadius = 4 * density;
        spacing = 8 * density;
    }

    /**
     * Setting the count does not redraw; the new count shows at the next invalidate, such as from
     * notifyDataSetChanged or a page callback.
     */
    public void setCircleCount(int count) {
        circleCount = count;
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private float centerX(int index) {
        // Each dot gets a slot of 2·maxRadius, so the enlarged dot still fits. At density 2, three
        // dots span 3·16 + 2·16 = 80 px. In a 200 px wide view the row then starts at 60, the
        // first centre is at 68 and the next at 100.
        float total = circleCount * 2 * maxRadius + Math.max(0, circleCount - 1) * spacing;
        float start = (getWidth() - total) / 2f;
        return start + maxRadius + index * (2 * maxRadius + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // How much of the page each dot stands for is on screen: 1 for the shown page, sharing
            // between two pages while the pager scrolls.
            float share = 0f;
            if (i == scrollPosition) {
                // Halfway from page 2 to page 3 (offset 0.5), dots 2 and 3 both get a share of 0.5
                // and a radius of 3.5 dp, and both are drawn in the selected colour. At an offset
                // of 0.6, dot 2 turns to the normal colour.
                share = 1f - scrollOffset;
            } else if (i == scrollPosition + 1) {
                share = scrollOffset;
            }
            paint.setColor(share >= 0.5f ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(centerX(i), cy, minRadius + (maxRadius - minRadius) * share, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or without dots, the base View handles the touch.
        if (circleClickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        // Every event is consumed so that the ACTION_UP arrives here. The tap goes to the dot
        // whose centre is closest in x, and a tie keeps the lower index.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            int nearest = 0;
            for (int i = 1; i < circleCount; i++) {
                if (Math.abs(centerX(i) - x) < Math.abs(centerX(nearest) - x)) {
                    nearest = i;
                }
            }
            circleClickListener.onClick(nearest);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex changes only here, never while the pager is scrolling.
        currentIndex = position;
        scrollPosition = position;
        scrollOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
