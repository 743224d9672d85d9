// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions (BaiduMapSDK 7.x): what BaiduMap.addOverlay
// turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
