/*
 * HorizontalScrollView that forwards every scroll change to one optional ScrollViewListener after
 * the framework has handled it.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CommonHorizontalScrollView extends HorizontalScrollView {
    private ScrollViewListener scrollListener = null;

    public CommonHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonHorizontalScrollView(Context context) {
        super(context);
    }

    public CommonHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the listener sees the updated position; x and y are the new left
        // and top, oldX and oldY the previous ones.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        scrollListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrolled(CommonHorizontalScrollView view, int x, int y, int oldX, int oldY);
    }
}
