/*
 * Contract for drawing a bitmap onto a canvas with a caller-supplied paint, plus a setter that
 * takes a bounding rectangle.
 */
package com.miui.zeus.landingpage.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface FrameRenderer {
    void drawFrame(Canvas canvas, Paint paint, Bitmap bitmap);

    void setBounds(Rect rect);
}
