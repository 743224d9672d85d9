// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.GroundOverlay (BaiduMapSDK 7.x): an image stretched over a
// rectangle of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlay extends Overlay {
    LatLngBounds bounds;
    float transparency;

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }
}
