// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (BaiduMapSDK 7.x): a plain FrameLayout that draws
// no map tiles, only a blank background with the overlays of its BaiduMap at their projected places (ground
// overlays stretched over their bounds, markers standing on their point). A tap is passed to the map's click
// listener with its coordinate.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private boolean zoomControlsShown = true;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (BitmapDescriptorFactory.appContext == null) {
            BitmapDescriptorFactory.appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
        setWillNotDraw(false);
        map = new BaiduMap(this);
        // This stub reacts only to single taps; it has no drag, fling or pinch handling, so the
        // map never pans or zooms by touch, unlike the SDK's MapView, whose gestures move and zoom
        // the map.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.performClick(e.getX(), e.getY(), getWidth(), getHeight());
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The flag is only stored and reported back; this stub draws no zoom buttons, whereas the
     * SDK's MapView shows or hides its on-screen zoom controls.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !destroyed && gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF5F3F0);
        if (destroyed || paused) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (Overlay overlay : map.getOverlays()) {
            Bitmap image = overlay.image;
            if (!overlay.visible || image == null || image.isRecycled()) {
                continue;
            }
            if (overlay instanceof GroundOverlay) {
                GroundOverlay ground = (GroundOverlay) overlay;
                float[] ne = map.toScreen(ground.bounds.northeast, width, height);
                float[] sw = map.toScreen(ground.bounds.southwest, width, height);
                paint.setAlpha((int) (255 * (1 - ground.transparency)));
                canvas.drawBitmap(image, null, new RectF(sw[0], ne[1], ne[0], sw[1]), paint);
            } else if (overlay instanceof Marker) {
                float[] p = map.toScreen(((Marker) overlay).position, width, height);
                paint.setAlpha(255);
                canvas.drawBitmap(image, p[0] - image.getWidth() / 2f, p[1] - image.getHeight(), paint);
            }
        }
    }
}
