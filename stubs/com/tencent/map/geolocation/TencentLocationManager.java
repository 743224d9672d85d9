// Stand-in for Tencent's location SDK com.tencent.map.geolocation.TencentLocationManager (TencentLocationSdk 7.x).
// There is no positioning here: the fix comes from the system property "tencent.location", written as
//   latitude,longitude[,province[,city[,district[,street[,poi name]]]]]
// (e.g. "31.23,121.47,上海市,上海市,黄浦区,南京东路,外滩"). requestSingleFreshLocation delivers that fix, cut to the
// request level, on the given looper; with no (or a malformed) setting it delivers no location (null) with
// ERROR_UNKNOWN.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing is located here: each request reads the setting at call time and stamps the fix with the
 * time it was built. Coordinates that do not parse, or that lie beyond 90 degrees latitude or 180
 * degrees longitude, count as no setting.
 */
public final class TencentLocationManager {
    public static final String SETTING = "tencent.location";

    private static TencentLocationManager instance;

    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Asks for one fix; returns 0 when the request was accepted. */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        if (listener == null) {
            return 1;
        }
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        final int level = request == null ? TencentLocationRequest.REQUEST_LEVEL_GEO : request.getRequestLevel();
        final Fix fix = Fix.fromSetting(System.getProperty(SETTING), level);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (fix != null) {
                    listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
                } else {
                    listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location fix available");
                }
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        // single requests only; nothing stays registered
    }

    private static final class Poi implements TencentPoi {
        private final String name;
        private final String address;
        private final double latitude;
        private final double longitude;

        Poi(String name, String address, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }
    }

    private static final class Fix implements TencentLocation {
        double latitude;
        double longitude;
        String province = "";
        String city = "";
        String district = "";
        String street = "";
        String name = "";
        String address = "";
        String nation = "";
        List<TencentPoi> pois = Collections.emptyList();
        final long time = System.currentTimeMillis();

        static Fix fromSetting(String setting, int level) {
            if (setting == null || setting.trim().isEmpty()) {
                return null;
            }
            String[] parts = setting.split(",", -1);
            Fix fix = new Fix();
            try {
                fix.latitude = Double.parseDouble(parts[0].trim());
                fix.longitude = Double.parseDouble(parts[1].trim());
            } catch (RuntimeException e) {
                return null;
            }
            if (Math.abs(fix.latitude) > 90 || Math.abs(fix.longitude) > 180) {
                return null;
            }
            String province = part(parts, 2);
            String city = part(parts, 3);
            String district = part(parts, 4);
            String street = part(parts, 5);
            String poi = part(parts, 6);
            if (level >= TencentLocationRequest.REQUEST_LEVEL_NAME) {
                // The address and name are just the given parts joined as written, with the street
                // standing in for a missing point-of-interest name. The SDK instead looks them up
                // through its service.
                fix.address = province + city + district + street;
                fix.name = poi.isEmpty() ? street : poi;
            }
            if (level >= TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA) {
                fix.nation = province.isEmpty() ? "" : "中国";
                fix.province = province;
                fix.city = city;
                fix.district = district;
                fix.street = street;
            }
            if (level >= TencentLocationRequest.REQUEST_LEVEL_POI && !poi.isEmpty()) {
                List<TencentPoi> list = new ArrayList<>();
                // The single point of interest reuses the fix's own position and address, whereas
                // the SDK lists nearby places with their own coordinates.
                list.add(new Poi(poi, fix.address, fix.latitude, fix.longitude));
                fix.pois = list;
            }
            return fix;
        }

        private static String part(String[] parts, int index) {
            return index < parts.length ? parts[index].trim() : "";
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getProvider() {
            // Always "network" here, while the SDK reports "gps" for satellite fixes.
            return "network";
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getNation() {
            return nation;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getDistrict() {
            return district;
        }

        @Override
        public String getStreet() {
            return street;
        }

        @Override
        public List<TencentPoi> getPoiList() {
            return pois;
        }

        @Override
        public long getTime() {
            return time;
        }
    }
}
