// Stand-in for Tencent's location SDK com.tencent.map.geolocation.TencentPoi (TencentLocationSdk 7.x): a point
// of interest near a fix.
package com.tencent.map.geolocation;

public interface TencentPoi {
    String getName();

    String getAddress();

    double getLatitude();

    double getLongitude();
}
