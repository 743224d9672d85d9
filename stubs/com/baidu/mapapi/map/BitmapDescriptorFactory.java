// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (BaiduMapSDK 7.x). Resources are
// decoded with the context of the first MapView made (the SDK likewise needs its initialisation first).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class BitmapDescriptorFactory {
    static Context appContext;

    private BitmapDescriptorFactory() {
    }

    /** The drawable resource drawn at its intrinsic size; null if it cannot be drawn. */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (appContext == null) {
            throw new IllegalStateException("BDMapSDKException: you have not supplyed the global app context info "
                    + "from SDKInitializer.initialize(Context) function.");
        }
        Drawable drawable = ContextCompat.getDrawable(appContext, resourceId);
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
