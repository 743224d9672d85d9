// Stand-in for Tencent's location SDK com.tencent.map.geolocation.TencentLocation (TencentLocationSdk 7.x): one
// location fix, with the address parts the request level asked for.
package com.tencent.map.geolocation;

import java.util.List;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    String getProvider();

    String getName();

    String getAddress();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();

    List<TencentPoi> getPoiList();

    long getTime();
}
