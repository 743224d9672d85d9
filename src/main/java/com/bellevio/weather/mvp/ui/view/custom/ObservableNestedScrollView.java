/*
 * A single ScrollListener follows this scroll view. onTouchEvent tracks a dragging flag from the
 * touch action and reports each change of it as a state callback. onScrollChanged then sends every
 * position change to all the scroll callbacks, passing that flag along, and onOverScrolled
 * forwards the clamp result. The needScroll flag gates both touch entry points: when it is false
 * the view neither intercepts nor handles touches, and the dragging state stays as it was.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that reports its scrolling: position changes, the scrolled share of its
 * range, drag/idle state and over-scroll. With setNeedScroll(false) it ignores touches.
 */
public class ObservableNestedScrollView extends NestedScrollView {

    /**
     * These are the values passed to onScrollStateChanged: dragging while a finger is down or
     * moving, idle once it lifts or the gesture is cancelled.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * Every callback does nothing by default, so a listener overrides only what it uses.
     */
    public interface ScrollListener {
        default void onScrollChanged(ObservableNestedScrollView scrollView, boolean dragging, int x, int y, int oldX, int oldY) {
        }

        default void onScrollChanged(int y, int oldY) {
        }

        default void onScrollYChanged(int scrollY, int oldScrollY) {
        }

        default void onScrollStateChanged(ObservableNestedScrollView scrollView, int scrollState) {
        }

        /**
         * deltaY is this step's change; target the distance still to the top.
         */
        default void onScrollOffset(int deltaY, int target) {
        }

        /**
         * The scrolled share of the range, 0 to 1.
         */
        default void onScrollPercent(double percent) {
        }

        default void onScrollPercentChanged(double percent) {
        }

        default void onScrollProgress(double progress) {
        }

        default void onOverScroll(ObservableNestedScrollView scrollView, boolean isScrollOver, int horizontalOverScrollWidth,
                                  int verticalOverScrollHeight, int maxOverScrollX, int maxOverScrollY) {
        }
    }

    private ScrollListener scrollListener;
    private boolean needScroll = true;
    /**
     * Only onTouchEvent sets this flag, so a fling that goes on after the finger lifts reports
     * dragging as false.
     */
    private boolean dragging = false;

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, touches are never taken for a scroll and go on to the children.
        return needScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!needScroll) {
            // Returning false without calling super leaves the event unhandled, so touch cannot
            // scroll the view.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setDragging(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setDragging(boolean dragging) {
        // Only a real change is reported, so a run of ACTION_MOVE events gives a single dragging
        // callback.
        if (this.dragging != dragging) {
            this.dragging = dragging;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, dragging ? SCROLL_STATE_DRAGGING : SCROLL_STATE_IDLE);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        scrollListener.onScrollChanged(this, dragging, l, t, oldl, oldt);
        scrollListener.onScrollChanged(t, oldt);
        scrollListener.onScrollYChanged(t, oldt);
        // The target passed here is the new y itself, which is the distance from the top.
        scrollListener.onScrollOffset(t - oldt, t);
        // The range is how far the first child can scroll. A 2000 px child in an 800 px view gives
        // 1200, and t = 300 then gives 0.25. A child no taller than the view, or no child at all,
        // gives a range of 0 and a percent of 0, which avoids dividing by zero.
        int range = getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - getHeight()) : 0;
        double percent = range == 0 ? 0 : Math.min(1d, (double) t / range);
        scrollListener.onScrollPercent(percent);
        scrollListener.onScrollPercentChanged(percent);
        scrollListener.onScrollProgress(percent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            // clampedY is passed as isScrollOver and the scroll position is passed as the
            // over-scroll sizes; both max values are always 0.
            scrollListener.onOverScroll(this, clampedY, scrollX, scrollY, 0, 0);
        }
    }
}
