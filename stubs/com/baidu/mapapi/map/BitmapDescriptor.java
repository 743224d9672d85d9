// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor (BaiduMapSDK 7.x): an image for a map
// overlay. Overlays keep their own copy, so the descriptor can be recycled after addOverlay, as with the SDK.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
