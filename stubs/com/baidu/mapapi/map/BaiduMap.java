// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (BaiduMapSDK 7.x): the map of a MapView. It
// keeps the status (centre, zoom) and the overlays added, and tells the click listener the coordinate of a tap,
// projected with Web Mercator around the current centre (256 px tiles, zoom as the level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        changed();
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
            changed();
        }
    }

    /** The overlays on the map, in the order added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null && update.status != null) {
            status = update.status;
            changed();
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    void changed() {
        if (view != null) {
            view.invalidate();
        }
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, status.zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    /** Screen x/y (px) of a coordinate in a view of the given size. */
    float[] toScreen(LatLng point, int width, int height) {
        double world = worldSize();
        float x = (float) (width / 2.0 + (mercatorX(point.longitude) - mercatorX(status.target.longitude)) * world);
        float y = (float) (height / 2.0 + (mercatorY(point.latitude) - mercatorY(status.target.latitude)) * world);
        return new float[]{x, y};
    }

    /** The coordinate under screen x/y (px) in a view of the given size. */
    LatLng fromScreen(float x, float y, int width, int height) {
        double world = worldSize();
        double mx = mercatorX(status.target.longitude) + (x - width / 2.0) / world;
        double my = mercatorY(status.target.latitude) + (y - height / 2.0) / world;
        double longitude = mx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }

    void performClick(float x, float y, int width, int height) {
        if (clickListener != null) {
            clickListener.onMapClick(fromScreen(x, y, width, height));
        }
    }
}
