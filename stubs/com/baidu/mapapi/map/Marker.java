// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker (BaiduMapSDK 7.x): an icon at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
