package com.bellevio.weather.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.io.Serializable;
import java.util.Objects;

/**
 * A city the user follows, stored in the City table (adapter City_Table). The server's WeatherInfo.city fills
 * code, name, province, city, district, lat and lon by the same names. id is local: caches and the WeatherStore
 * row are keyed by it. At most one city is the GPS city (isGps); its names come from the location fix.
 */
@Table(database = AppDatabase.class)
public class City implements Serializable {
    @PrimaryKey(autoincrement = true)
    private long id;

    /** The server's city id (cid). */
    @Column
    private String code;

    @Column
    private String name;

    @Column
    private String province;

    @Column
    private String city;

    @Column
    private String district;

    @Column
    private String street;

    @Column
    private String poiName;

    @Column
    private Double lat;

    @Column
    private Double lon;

    @Column
    private boolean isGps;

    @Column
    private boolean closeAutoGps;

    /** Display text of a search match, set by setInformation; not stored. */
    private transient String information;

    public City() {
    }

    /**
     * Builds a city from one entry of R.array.city_china, split on ';':
     * code;name;city;district;province;street;lat;lon. An empty lat or lon stays null.
     */
    public City(String code, String name, String city, String district, String province, String street,
                String lat, String lon) {
        this.code = code;
        this.name = name;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.lat = TextUtils.isEmpty(lat) ? null : Double.valueOf(lat);
        this.lon = TextUtils.isEmpty(lon) ? null : Double.valueOf(lon);
    }

    /** The finest non-empty name of district, name, city and province, without the street. */
    public String getCityNameNoStreet() {
        for (String part : new String[]{district, name, city, province}) {
            if (!TextUtils.isEmpty(part)) {
                return part;
            }
        }
        return "";
    }

    /** getCityNameNoStreet, followed by the street for a GPS city that has one. */
    public String getCityName() {
        String cityName = getCityNameNoStreet();
        if (isGps && !TextUtils.isEmpty(street)) {
            return TextUtils.isEmpty(cityName) ? street : cityName + " " + street;
        }
        return cityName;
    }

    /** Whether the search text occurs in the code or one of the names. */
    public boolean contains(String label) {
        if (TextUtils.isEmpty(label)) {
            return false;
        }
        for (String part : new String[]{code, name, district, city, province}) {
            if (part != null && part.contains(label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the search-result line for the matched label: "name, city, province" without repeats. A null label
     * clears it.
     */
    public void setInformation(Context context, String label) {
        if (label == null) {
            information = null;
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{getCityNameNoStreet(), city, province}) {
            if (!TextUtils.isEmpty(part) && builder.indexOf(part) < 0) {
                builder.append(builder.length() > 0 ? ", " : "").append(part);
            }
        }
        information = builder.toString();
    }

    public String getInformation() {
        return information;
    }

    /** Two GPS cities are the same city; other cities are the same when their codes match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof City)) {
            return false;
        }
        City other = (City) o;
        return isGps == other.isGps && (isGps || Objects.equals(code, other.code));
    }

    @Override
    public int hashCode() {
        return isGps ? 1 : Objects.hashCode(code);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public boolean isGps() {
        return isGps;
    }

    public void setGps(boolean gps) {
        isGps = gps;
    }

    public boolean isCloseAutoGps() {
        return closeAutoGps;
    }

    public void setCloseAutoGps(boolean closeAutoGps) {
        this.closeAutoGps = closeAutoGps;
    }
}
