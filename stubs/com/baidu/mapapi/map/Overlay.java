// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (BaiduMapSDK 7.x): a marker or ground overlay on
// the map. It keeps a copy of its image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public abstract class Overlay {
    Bitmap image;
    BaiduMap map;
    boolean visible = true;

    static Bitmap copyOf(BitmapDescriptor descriptor) {
        if (descriptor == null || descriptor.getBitmap() == null || descriptor.getBitmap().isRecycled()) {
            return null;
        }
        return descriptor.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    public Bitmap getImage() {
        return image;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) {
            map.changed();
        }
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
