/*
 * Fixed list of twelve zodiac signs, each with a Chinese name, an English key and a month.day
 * range. all() builds a fresh list on every call, and getConstellationByEnName scans that list to
 * find one sign. The English name also serves as the icon key.
 */
package com.bellevio.weather.db.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A zodiac sign of the horoscope page. iconName completes the drawable name "ic_star_rainbow_<iconName>".
 */
public class Constellation {
    private String name;

    private String enName;

    private String dateRange;

    private String iconName;

    public String getName() {
        return name;
    }

    public String getEnName() {
        return enName;
    }

    public String getDateRange() {
        return dateRange;
    }

    public String getIconName() {
        return iconName;
    }

    public Constellation(String name, String enName, String dateRange) {
        this.name = name;
        this.enName = enName;
        this.dateRange = dateRange;
        // iconName is the English name itself, so the two cannot differ.
        this.iconName = enName;
    }

    /** The twelve signs from Aries on, as new instances on each call. */
    public static List<Constellation> all() {
        List<Constellation> list = new ArrayList<>();
        list.add(new Constellation("白羊座", "aries", "3.21-4.19"));
        list.add(new Constellation("金牛座", "taurus", "4.20-5.20"));
        list.add(new Constellation("双子座", "gemini", "5.21-6.21"));
        list.add(new Constellation("巨蟹座", "cancer", "6.22-7.22"));
        list.add(new Constellation("狮子座", "leo", "7.23-8.22"));
        list.add(new Constellation("处女座", "virgo", "8.23-9.22"));
        list.add(new Constellation("天秤座", "libra", "9.23-10.23"));
        list.add(new Constellation("天蝎座", "scorpio", "10.24-11.22"));
        list.add(new Constellation("射手座", "sagittarius", "11.23-12.21"));
        // Capricorn's range crosses the year end (12.22-1.19), so code that reads these ranges
        // cannot assume start comes before end.
        list.add(new Constellation("摩羯座", "capricorn", "12.22-1.19"));
        list.add(new Constellation("水瓶座", "aquarius", "1.20-2.18"));
        list.add(new Constellation("双鱼座", "pisces", "2.19-3.20"));
        return list;
    }

    /** The sign with this English name, or null. */
    public static Constellation getConstellationByEnName(String enName) {
        // Builds all twelve signs again on each lookup. equals is case-sensitive, so "Leo" returns
        // null where "leo" finds the sign, and a null enName also returns null.
        for (Constellation constellation : all()) {
            if (constellation.getEnName().equals(enName)) {
                return constellation;
            }
        }
        return null;
    }
}
