// Stand-in for RCLayout's com.gcssloop.widget.helper.RCAttrs (GcsSloop rclayout 1.8.x), which R8 moved into this
// package (the code names it StrokeView). RoundCornerHelper (the library's RCHelper) recolours the stroke of views
// that implement it.
package com.miui.zeus.landingpage.sdk;

public interface StrokeView {
    void setStrokeColor(int strokeColor);
}
