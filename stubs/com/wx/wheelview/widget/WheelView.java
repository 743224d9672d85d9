// Stand-in for wx WheelView's com.wx.wheelview.widget.WheelView (venshine WheelView 1.3.x). The real one is a
// ListView; this one is a plain View that lays out `wheelSize` rows (the middle one selected), draws the items'
// text and the skin (Holo: background and two lines around the selected row; Common: background and band), scrolls
// by drag/fling, snaps to a row, wraps when looping, and tells the listener the selected position and item.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.common.WheelConstants;

import java.util.List;

public class WheelView<T> extends View {

    public enum Skin {
        Common, Holo, None
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /** -1 means "not set, use the skin's default". Sizes are in sp. */
    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;

        public WheelViewStyle() {
        }
    }

    private BaseWheelAdapter<T> adapter;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private int wheelSize = WheelConstants.WHEEL_SIZE;
    private boolean loop;
    private int selection;
    private float scrollOffset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private OnWheelItemSelectedListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setLoop(loop);
        }
        requestLayout();
        invalidate();
    }

    public void setWheelData(List<T> data) {
        if (adapter == null) {
            throw new IllegalStateException("wheel adapter is null");
        }
        adapter.setData(data);
        selection = clampOrWrap(selection);
        invalidate();
    }

    public List<T> getWheelData() {
        return adapter == null ? null : adapter.getData();
    }

    /** Rows shown; must be odd and at least 1. */
    public void setWheelSize(int wheelSize) {
        if ((wheelSize & 1) == 0 || wheelSize < 1) {
            throw new IllegalArgumentException("wheel size must be an odd number.");
        }
        this.wheelSize = wheelSize;
        requestLayout();
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin == null ? Skin.None : skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        requestLayout();
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (adapter != null) {
            adapter.setLoop(loop);
        }
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Selects the row and tells the listener. */
    public void setSelection(int selection) {
        this.selection = clampOrWrap(selection);
        scrollOffset = 0;
        invalidate();
        notifySelected();
    }

    public int getSelection() {
        return selection;
    }

    public int getCurrentPosition() {
        return selection;
    }

    public T getSelectionItem() {
        return count() == 0 ? null : adapter.getItem(selection);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int clampOrWrap(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        if (loop) {
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private void notifySelected() {
        if (listener != null && count() > 0) {
            listener.onItemSelected(selection, adapter.getItem(selection));
        }
    }

    private float sp(int value, int fallback) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value == -1 ? fallback : value,
                getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        float textSize = Math.max(sp(style.textSize, WheelConstants.WHEEL_TEXT_SIZE), sp(style.selectedTextSize, WheelConstants.WHEEL_TEXT_SIZE));
        return Math.max(1, (int) (textSize * 2.2f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wanted = itemHeight() * wheelSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int rowHeight = itemHeight();
        float centerTop = (height - rowHeight) / 2f;
        if (skin == Skin.Holo) {
            canvas.drawColor(style.backgroundColor == -1 ? WheelConstants.WHEEL_SKIN_HOLO_BG : style.backgroundColor);
            paint.setColor(style.holoBorderColor == -1 ? WheelConstants.WHEEL_SKIN_HOLO_BORDER_COLOR : style.holoBorderColor);
            paint.setStrokeWidth(3);
            canvas.drawLine(0, centerTop, width, centerTop, paint);
            canvas.drawLine(0, centerTop + rowHeight, width, centerTop + rowHeight, paint);
        } else if (skin == Skin.Common) {
            canvas.drawColor(style.backgroundColor == -1 ? WheelConstants.WHEEL_SKIN_COMMON_BG : style.backgroundColor);
            paint.setColor(WheelConstants.WHEEL_SKIN_COMMON_COLOR);
            canvas.drawRect(0, centerTop, width, centerTop + rowHeight, paint);
            paint.setColor(WheelConstants.WHEEL_SKIN_COMMON_DIVIDER_COLOR);
            canvas.drawLine(0, centerTop, width, centerTop, paint);
            canvas.drawLine(0, centerTop + rowHeight, width, centerTop + rowHeight, paint);
        } else if (style.backgroundColor != -1) {
            canvas.drawColor(style.backgroundColor);
        }
        int n = count();
        if (n == 0) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        int half = wheelSize / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = selection + k;
            if (!loop && (index < 0 || index >= n)) {
                continue;
            }
            T item = adapter.getItem(index);
            boolean selected = k == 0 && Math.abs(scrollOffset) < rowHeight / 2f;
            paint.setColor(selected ? (style.selectedTextColor == -1 ? WheelConstants.WHEEL_SELECTED_TEXT_COLOR : style.selectedTextColor)
                    : (style.textColor == -1 ? WheelConstants.WHEEL_TEXT_COLOR : style.textColor));
            paint.setTextSize(selected ? sp(style.selectedTextSize, WheelConstants.WHEEL_TEXT_SIZE) : sp(style.textSize, WheelConstants.WHEEL_TEXT_SIZE));
            float rowCenter = centerTop + rowHeight / 2f + k * rowHeight + scrollOffset;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(item == null ? "" : item.toString(), width / 2f, rowCenter - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                if (!loop) {
                    // no scrolling past the first or last item
                    float max = selection * (float) itemHeight();
                    float min = -(count() - 1 - selection) * (float) itemHeight();
                    scrollOffset = Math.max(min, Math.min(max, scrollOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float fling = event.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getYVelocity() * 0.15f : 0;
                velocityTracker.recycle();
                velocityTracker = null;
                int rows = Math.round((scrollOffset + fling) / itemHeight());
                int before = selection;
                selection = clampOrWrap(selection - rows);
                scrollOffset = 0;
                invalidate();
                if (selection != before) {
                    notifySelected();
                }
                return true;
            default:
                return true;
        }
    }
}
