/*
 * ViewPager that lets an outside listener see every touch event before normal dispatch; the
 * listener's return value is ignored, so it observes events but cannot consume them or block
 * paging.
 */
package com.bellevio.weather.spinegdx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class WeatherViewPager extends ViewPager {
    View.OnTouchListener onTouchListener;

    public WeatherViewPager(@NonNull Context context) {
        super(context);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnTouchLister(View.OnTouchListener onTouchLister) {
        this.onTouchListener = onTouchLister;
    }

    public WeatherViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
