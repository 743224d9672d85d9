/*
 * Caps the height of a ScrollView at maxScale times the screen height, 0.33 by default, by
 * replacing the parent's height spec with an AT_MOST spec before measuring, so taller content
 * scrolls within that limit.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bellevio.weather.util.DensityUtil;

/**
 * 自定义滑动最大scale的ScrollView
 */
public class ScaleScrollView extends ScrollView {
    private Context context;
    private float maxScale = 0.33f;

    public ScaleScrollView(Context context) {
        this(context, null);
    }

    public ScaleScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            //最大高度为屏幕高度乘以maxScale
            int scaleHeight = (int) (maxScale * DensityUtil.getScreenHeight(context));
            // With a 1920 px screen and the default scale the view may be at most 633 px tall; the
            // parent's spec is discarded, so its own limit no longer applies.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(scaleHeight,
                    MeasureSpec.AT_MOST);
        }catch (Exception e){
            // If the screen height lookup throws, the parent's spec is used unchanged.
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Only read in onMeasure, so a new value applies from the next measure pass; this setter does
     * not request one.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }
}
