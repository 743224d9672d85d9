/*
 * ScrollView that reports its vertical scroll position to one ScrollListener during touch and
 * through a fling. Each touch event reports the current scrollY immediately. When the finger
 * lifts, a handler polls getScrollY every 5ms and reports each read, stopping once a poll finds
 * the position unchanged, which also reports the fling's resting position.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 说明：自定义 ScrollView ，扩展 onScroll 监听接口
 */
public class MyScrollView extends ScrollView  {

    private ScrollListener scrollListener;

    private int lastScrollY;

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context) {
        this(context, null);
    }

    /**
     * Self-rescheduling poll that reposts only while scrollY differs from the last value, and
     * still reports on the final stable read.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();

            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }

            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        };
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.scrollListener != null) {
            lastScrollY = this.getScrollY();
            this.scrollListener.onScroll(lastScrollY);
        }

        // Touch events end when the finger lifts, but the view may keep flinging; polling then
        // tracks it until it comes to rest.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }

        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public interface ScrollListener {
        void onScroll(int scrollY);
    }
}
