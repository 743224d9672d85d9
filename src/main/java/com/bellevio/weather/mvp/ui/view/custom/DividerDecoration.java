/*
 * Draws a filled strip dividerHeight pixels tall, in one colour, under each visible RecyclerView
 * item. getItemOffsets makes room for it by adding dividerHeight to the bottom of every item, the
 * last one included. onDraw then paints the strip into that space, spanning the list's width
 * inside its left and right padding.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private Paint dividerPaint;

    public DividerDecoration(int color, int dividerHeight) {
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint();
        dividerPaint.setColor(color);
        dividerPaint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses += so any bottom offset already set by super is kept rather than overwritten.
        outRect.bottom += dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int top, bottom, left, right;
        int childSize = parent.getChildCount();
        Rect childRect = new Rect();
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so dividers are painted just for the items currently
        // laid out on screen.
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            childRect.top = child.getBottom();
            childRect.bottom = childRect.top + dividerHeight;
            childRect.left = left;
            childRect.right = right;
            c.drawRect(childRect, dividerPaint);
        }
    }
}
