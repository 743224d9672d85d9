/*
 * Clips a view to a rounded rectangle or a circle and draws an optional border, using corner and
 * stroke attributes read from XML. init must run first, because it creates the bounds, path,
 * region and paint that the other methods use. onSizeChanged then stores the view size and
 * rebuilds the path inside the padding. draw clears the border band and everything outside the
 * path, then paints the border along the path. refreshStrokeColor works out a colour from the
 * view's current states and hands it back to the view.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.gcssloop.rclayout.R;
import com.gcssloop.widget.helper.RCAttrs;

import java.util.ArrayList;
import java.util.List;

public class RoundCornerHelper {

    public Paint paint;//画笔

    /**
     * Outline in view coordinates, rebuilt by updatePath and read by draw.
     */
    public Path path;//绘制路径
    /**
     * Outline path intersected with the padded rectangle, set on each updatePath.
     */
    public Region clipRegion;

    /**
     * Each corner takes two entries (x then y), in the order Path.addRoundRect expects.
     */
    public float[] radii = new float[8];//四个角的半径 左上，右上，右下，左下
    public boolean roundAsCircle = false;// 是否当做圆形，如果是，则圆角半径无效，以短边的一半为半径
    public boolean clipBackground = false;// 是否裁剪背景

    /**
     * Full view size from onSizeChanged, with no padding applied; draw uses it for the area
     * outside the outline.
     */
    public RectF bounds;//边界

    /**
     * Colour painted in draw; set from the attribute's default colour at init.
     */
    public int strokeColor;
    public int defaultStrokeColor;
    public ColorStateList strokeColorStateList;

    public int strokeWidth;

    public boolean invalidated;

    public OnCheckChangeListener listener;

    // ============================== Bounds =====================================

    public void onSizeChanged(View view, int w, int h) {
        // bounds is null until init has run.
        bounds.set(0,0,w,h);
        updatePath(view);
    }

    /**
     * Call again after padding or radii change, because the path is only rebuilt here. For a
     * 200×100 view with 10px padding, the rectangle is (10,10,190,90).
     */
    public void updatePath(View view) {
        int w = (int)bounds.width();
        int h = (int)bounds.height();
        float paddingLeft = view.getPaddingLeft();
        float paddingTop = view.getPaddingTop();
        float paddingRight = view.getPaddingRight();
        float paddingBottom = view.getPaddingBottom();

        // 1. 初始化边距 ( 矩形模式 )
        RectF rect = new RectF();
        rect.left = paddingLeft;
        rect.top = paddingTop;
        rect.right = w - paddingRight;
        rect.bottom = h - paddingBottom;

        // 2. 计算 path
        // 清空路径，重新计算
        path.reset();

        // In circle mode the corner radii are ignored.
        if(roundAsCircle){
            // The shorter side of the padded rectangle sets the radius: a 180×80 rectangle gives
            // 80, so the radius is 40.
            float shortSide = rect.width() >= rect.height() ? rect.height() : rect.width();// 计算短边
            float radius = shortSide / 2;//计算半径
            // The centre comes from the full view size, not the padded rectangle, and w / 2 is
            // integer division, so a width of 201 gives 100.
            PointF center = new PointF(w / 2, h / 2);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                // Android 8.1 及以下：使用 addCircle 和两个空点的方式实现
                path.addCircle(center.x, center.y, radius, Path.Direction.CW);
                path.moveTo(0, 0);
                path.moveTo(w, h);
            }else {
                // 先靠左放置（即为 path 的起点）
                path.moveTo(rect.left, center.y - radius);

                // 添加整圆
                path.addCircle(center.x, center.y - radius + radius, radius, Path.Direction.CW);
            }
        }else {
            // 矩形、圆角矩形
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }

        // 3. 初始化裁切区域
        Region globalRegion = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        // Clipping to the padded rectangle keeps the region inside the padding.
        clipRegion.setPath(path, globalRegion);
    }

    // ============================== Init =====================================

    public void init(Context context, AttributeSet attrs) {
        // 1. 获取属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RCAttrs);

        // 是否为圆形
        roundAsCircle = typedArray.getBoolean(R.styleable.RCAttrs_round_as_circle, false);

        // 边框
        strokeColorStateList = typedArray.getColorStateList(R.styleable.RCAttrs_stroke_color);
        // Without a stroke_color attribute both the current and default stroke colours are white.
        if(strokeColorStateList != null){
            strokeColor = strokeColorStateList.getDefaultColor();
            defaultStrokeColor = strokeColorStateList.getDefaultColor();
        }else {
            strokeColor = Color.WHITE;
            defaultStrokeColor = Color.WHITE;
        }
        // The default of 0 means draw paints no border.
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_stroke_width, 0);

        // 背景
        clipBackground = typedArray.getBoolean(R.styleable.RCAttrs_clip_background, false);

        // 四个角的圆角半径
        int roundCorner = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner, 0);// 同时设置
        // Each corner falls back to round_corner when its own attribute is absent. For example,
        // round_corner 8dp with top_left 0 rounds only the other three corners.
        int round_corner_top_left = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_top_left, roundCorner);
        int round_corner_top_right = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_top_right, roundCorner);
        int round_corner_bottom_right = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_bottom_right, roundCorner);
        int round_corner_bottom_left = typedArray.getDimensionPixelSize(R.styleable.RCAttrs_round_corner_bottom_left, roundCorner);

        // 释放资源
        typedArray.recycle();

        // 2. 初始化四个角

        //左上角(x,y)
        radii[0] = round_corner_top_left;
        // x and y radii are set equal, so each corner is a circular arc.
        radii[1] = round_corner_top_left;

        //右上角(x,y)
        radii[2] = round_corner_top_right;
        radii[3] = round_corner_top_right;

        //右下角(x,y)
        radii[4] = round_corner_bottom_right;
        radii[5] = round_corner_bottom_right;

        //左下角(x,y)
        radii[6] = round_corner_bottom_left;
        radii[7] = round_corner_bottom_left;

        // 3. 创建默认的边界
        bounds = new RectF();

        // 4. 初始化 Path
        path = new Path();

        // 5. 初始化 Region
        clipRegion = new Region();

        // 6. 初始化画笔（用于绘制边框）
        paint = new Paint();     // paint
        // draw sets its own colour, style and transfer mode on each call, so these are only
        // starting values.
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);// 抗锯齿
    }


    // ============================== Draw =====================================

    public void draw(Canvas canvas) {
        // 绘制边框、裁剪圆角

        // 1. 绘制边框
        if(strokeWidth > 0) {
            // -- 1.1 清除双倍宽的边框区域
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // DST_OUT uses only the paint's alpha, so the colour merely needs to be opaque.
            paint.setColor(Color.WHITE);
            // A stroke is centred on the path, so doubling the width clears strokeWidth on the
            // inside as well. With strokeWidth 4, the 8px stroke covers 4px on each side.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            // -- 1.2 绘制边框
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // The width is still strokeWidth × 2 here. The outer half of this stroke is removed by
            // step 2, which leaves strokeWidth of border inside the outline.
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        // 2. 裁剪圆角
        paint.setColor(Color.WHITE);
        // FILL is needed because step 1 may have left the paint in STROKE style.
        paint.setStyle(Paint.Style.FILL);

        // API 27 and below keep only what lies under the filled path. Newer versions instead erase
        // the complement of the path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // 只保留 path 以内的内容
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(path, paint);
        } else {
            // -- 2.1 使用 DST_OUT 清除所绘制的区域
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            // -- 2.2 使用 Path.Op.DIFFERENCE 去除圆角区域
            Path _path = new Path();
            // Full view area minus the outline leaves the corners and the padding band, which
            // DST_OUT then erases.
            _path.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW); // 全部区域
            _path.op(path, Path.Op.DIFFERENCE);  // 去除圆角区域
            // 此时 _path 不再是圆角矩形，而是圆角以外的区域

            // -- 2.3 清除圆角以外的区域
            canvas.drawPath(_path, paint);
        }
    }

    /**
     * Only views implementing RCAttrs are updated, and only when the color list is stateful.
     */
    public void refreshStrokeColor(View view) {
        // Views that don't implement RCAttrs cannot take a new colour, so nothing is computed.
        if (!(view instanceof RCAttrs)) {
            return;
        }
        // Builds the view's current drawable state set from its flags, in the order tested below.
        List<Integer> states = new ArrayList<>();


        if(view instanceof Checkable){
            states.add(android.R.attr.state_checkable);
            if(((Checkable)view).isChecked()){
                states.add(android.R.attr.state_checked);
            }
        }
        if(view.isEnabled()){
            states.add(android.R.attr.state_enabled);
        }
        if(view.isFocused()){
            states.add(android.R.attr.state_focused);
        }
        if(view.isPressed()){
            states.add(android.R.attr.state_pressed);
        }
        if (view.isHovered()){
            states.add(android.R.attr.state_hovered);
        }
        if(view.isSelected()){
            states.add(android.R.attr.state_selected);
        }
        if(view.isActivated()){
            states.add(android.R.attr.state_activated);
        }
        if(view.hasWindowFocus()){
            states.add(android.R.attr.state_window_focused);
        }
        // A colour list that is absent or not stateful leaves the stroke colour unchanged.
        if (strokeColorStateList != null && strokeColorStateList.isStateful()) {
            int[] stateArray = new int[states.size()];
            for (int i = 0; i < states.size(); i++) {
                stateArray[i] = states.get(i);
            }
            // States matching no item in the list fall back to defaultStrokeColor. The result goes
            // to the view's setStrokeColor, not to this helper's field.
            int currentColor = strokeColorStateList.getColorForState(stateArray, defaultStrokeColor);
            ((RCAttrs) view).setStrokeColor(currentColor);
        }
    }

    /**
     * Callback type for the listener field, receiving the view and its new checked state.
     */
    public interface OnCheckChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }



}
