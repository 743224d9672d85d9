// Stand-in for RCLayout's com.gcssloop.widget.helper.RCAttrs (GcsSloop rclayout 1.8.x): implemented by the
// library's round-corner views; RoundCornerHelper (the library's RCHelper, moved into the app package) recolours
// the stroke of views that implement it. The attrs themselves are in stubs/res (H1).
package com.gcssloop.widget.helper;

public interface RCAttrs {
    void setStrokeColor(int strokeColor);
}
