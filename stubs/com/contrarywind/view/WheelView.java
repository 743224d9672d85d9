// Stand-in for Android-PickerView's com.contrarywind.view.WheelView (contrarywind wheelview 4.1.x), with the
// members the code's fling task (sdk InertiaScrollTask, the library's InertiaTimerTask) calls. A plain View: rows
// of the adapter's items around the selected (initial) position, scrolled by totalScrollY; a fling runs the task
// on a timer; its handler redraws on message 1000 (INVALIDATE_LOOP_VIEW) and snaps to the nearest row on 2000
// (SMOOTH_SCROLL, after the fling), then tells the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.miui.zeus.landingpage.sdk.InertiaScrollTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WheelView extends View {
    public static final int INVALIDATE_LOOP_VIEW = 1000;
    public static final int SMOOTH_SCROLL = 2000;
    public static final int ITEM_SELECTED = 3000;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WheelView-fling");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> future;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final Handler handler;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private float totalScrollY;
    private int initPosition;
    private int selectedItem;
    private int itemsVisible = 7;
    private float textSize;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INVALIDATE_LOOP_VIEW:
                        invalidate();
                        break;
                    case SMOOTH_SCROLL:
                        snap();
                        break;
                    case ITEM_SELECTED:
                        if (listener != null) {
                            listener.onItemSelected(getCurrentItem());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scrollBy(velocityY);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        loop = cyclic;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    /** The item under the centre line. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Unlike the library, which returns the item recorded while drawing, this reads the offset
        // at call time: initPosition 2, totalScrollY 100 and row height 40 give 2 + round(2.5) =
        // 5, which wraps to 1 when looping over 4 items.
        int index = initPosition + Math.round(totalScrollY / getItemHeight());
        if (loop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        // Row height is fixed at twice the text size here; the library derives it from the
        // measured text height times its line-spacing multiplier.
        return textSize * 2f;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Starts a fling at the given velocity (px/s): the fling task moves the wheel every 5 ms. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new InertiaScrollTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Stops a running fling. */
    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * The snap jumps in one step and ITEM_SELECTED goes out at once; the library animates the snap
     * and calls the listener after a short delay.
     */
    private void snap() {
        cancelFuture();
        float itemHeight = getItemHeight();
        totalScrollY = Math.round(totalScrollY / itemHeight) * itemHeight;
        selectedItem = getCurrentItem();
        invalidate();
        handler.sendEmptyMessage(ITEM_SELECTED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (getItemHeight() * itemsVisible) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float center = getHeight() / 2f;
        int scrolled = (int) Math.floor(totalScrollY / itemHeight);
        float within = totalScrollY - scrolled * itemHeight;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Rows are drawn as flat text with no curve, divider lines or label, unlike the library.
        for (int k = -itemsVisible / 2 - 1; k <= itemsVisible / 2 + 1; k++) {
            int index = initPosition + scrolled + k;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            float y = center + k * itemHeight - within;
            paint.setColor(k == 0 && within < itemHeight / 2 ? 0xFF2A2A2A : 0xFFA8A8A8);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                if (!loop) {
                    float top = -initPosition * getItemHeight();
                    float bottom = (getItemsCount() - 1 - initPosition) * getItemHeight();
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                return true;
            // A tap ends like a drag, snapping to the nearest row; the library instead scrolls to
            // the tapped row.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snap();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
