// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.GroundOverlayOptions (BaiduMapSDK 7.x).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {
    private LatLngBounds bounds;
    private BitmapDescriptor image;
    private float transparency;

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        if (bounds == null) {
            throw new IllegalArgumentException("BDMapSDKException: bounds can not be null");
        }
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        if (image == null) {
            throw new IllegalArgumentException("BDMapSDKException: image can not be null");
        }
        this.image = image;
        return this;
    }

    /** 0 = opaque, 1 = fully transparent. */
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = Math.max(0f, Math.min(1f, transparency));
        return this;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    @Override
    Overlay createOverlay() {
        if (bounds == null || image == null) {
            throw new IllegalStateException("BDMapSDKException: when you add ground overlay, you must set the bounds and image");
        }
        GroundOverlay overlay = new GroundOverlay();
        overlay.bounds = bounds;
        overlay.transparency = transparency;
        overlay.image = Overlay.copyOf(image);
        return overlay;
    }
}
