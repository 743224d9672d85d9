/*
 * A custom View that draws a list of FallingItem objects and keeps animating them. Each onDraw
 * draws every item, which also advances it, then posts a task that invalidates the view 5 ms
 * later, so drawing repeats. With an empty list nothing is drawn or posted, so the loop stops.
 * Without an exact size from the parent, the view measures to at most 600 by 1000 pixels.
 */
package com.bellevio.weather.mvp.ui.view.custom.fallingview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FallingView extends View {
    private List<FallingItem> particles;
    private Context context;
    /**
     * Posted from onDraw. invalidate schedules the next onDraw, which posts this task again.
     */
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public FallingView(Context context) {
        super(context);
        this.context = context;
        initParticles();
    }

    public FallingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initParticles();
    }

    private void initParticles() {
        particles = new ArrayList<>();
    }

    /**
     * EXACTLY takes the parent's size. AT_MOST takes the smaller of size and the limit, so 600
     * under a 400 limit gives 400. UNSPECIFIED keeps size.
     */
    private int resolveDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Parent has imposed a maximum size on us
            result = Math.min(size, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (particles.size() > 0) {
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).draw(canvas);
            }
            getHandler().postDelayed(redrawTask, 5);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveDimension(600, widthMeasureSpec), resolveDimension(1000, heightMeasureSpec));
    }
}
