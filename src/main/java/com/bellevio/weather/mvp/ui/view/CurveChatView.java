package com.bellevio.weather.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Minute-rain curve: points with x from 0 to maxX and y on the 0..29 rain scale of the callers,
 * drawn as a smooth filled curve across the view's width.
 */
public class CurveChatView extends View {

    // The top of the rain scale the callers map precipitation onto.
    private static final int MAX_Y = 29;

    private final List<Point> points = new ArrayList<>();
    private int maxX = 1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CurveChatView(Context context) {
        this(context, null);
    }

    public CurveChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.parseColor("#3D8BFF"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#333D8BFF"));
    }

    public void setMaxX(int maxX) {
        this.maxX = Math.max(1, maxX);
        invalidate();
    }

    public void setPoints(List<Point> points) {
        this.points.clear();
        if (points != null) {
            this.points.addAll(points);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float stepX = (float) getWidth() / maxX;
        float scaleY = (float) getHeight() / MAX_Y;
        Path line = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).x * stepX;
            float y = getHeight() - points.get(i).y * scaleY;
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                // A cubic through the mid x of the two points keeps the curve flat at each sample.
                float midX = (prevX + x) / 2;
                line.cubicTo(midX, prevY, midX, y, x, y);
            }
            prevX = x;
            prevY = y;
        }
        Path fill = new Path(line);
        fill.lineTo(prevX, getHeight());
        fill.lineTo(points.get(0).x * stepX, getHeight());
        fill.close();
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(line, linePaint);
    }
}
