package com.bellevio.weather.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历. Converts a moment to its Chinese lunar date, for 1900-01-31 (lunar 1900, first month,
 * first day) to the end of 2100, from the usual table of lunar month lengths and leap months.
 * The day is taken in China time (UTC+8), where the lunar calendar is reckoned.
 */
public class LunarCalendar {

    /**
     * One entry per lunar year from 1900: bits 16..5 from the first month on, set for a 30-day
     * month (else 29); bits 3..0 the leap month (0 for none); bit 16 set when the leap month has
     * 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    private static final int FIRST_YEAR = 1900;

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};

    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

    /**
     * The lunar date of the China-time day that holds this moment (ms since the epoch). Moments
     * outside 1900-01-31 .. 2100 throw IllegalArgumentException.
     */
    public static LunarDate getLunarDate(long millis) {
        Calendar calendar = new GregorianCalendar(CHINA);
        calendar.setTimeInMillis(millis);
        int days = daysFromBase(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (days < 0) {
            throw new IllegalArgumentException("before 1900-01-31");
        }

        int year = FIRST_YEAR;
        while (year - FIRST_YEAR < LUNAR_INFO.length && days >= yearDays(year)) {
            days -= yearDays(year);
            year++;
        }
        if (year - FIRST_YEAR >= LUNAR_INFO.length) {
            throw new IllegalArgumentException("after 2100");
        }

        int leap = leapMonth(year);
        int month = 1;
        boolean isLeap = false;
        while (true) {
            int length = isLeap ? leapDays(year) : monthDays(year, month);
            if (days < length) {
                break;
            }
            days -= length;
            if (!isLeap && month == leap) {
                // The leap month follows the regular month of the same number.
                isLeap = true;
            } else {
                isLeap = false;
                month++;
            }
        }
        return new LunarDate(month, days + 1, isLeap);
    }

    /**
     * Days from 1900-01-31 to the given Gregorian day (month from 0), counted in UTC so that no
     * clock change shifts it.
     */
    private static int daysFromBase(int year, int month, int day) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        long target = utc.getTimeInMillis();
        utc.clear();
        utc.set(FIRST_YEAR, Calendar.JANUARY, 31);
        long base = utc.getTimeInMillis();
        return (int) ((target - base) / (24L * 60 * 60 * 1000));
    }

    private static int yearDays(int year) {
        int info = LUNAR_INFO[year - FIRST_YEAR];
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((info & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - FIRST_YEAR] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - FIRST_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - FIRST_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /**
     * 农历日期: month (1-12), day (1-30) and whether the month is a leap month.
     */
    public static class LunarDate {
        private final int month;
        private final int day;
        private final boolean leap;

        LunarDate(int month, int day, boolean leap) {
            this.month = month;
            this.day = day;
            this.leap = leap;
        }

        /**
         * The month as written before "月", e.g. "正", "八", "冬", "腊", or "闰四" for a leap month.
         */
        public String getMonth() {
            return (leap ? "闰" : "") + MONTH_NAMES[month - 1];
        }

        /**
         * The day as written, e.g. "初一", "十五", "二十", "廿三", "三十".
         */
        public String getDay() {
            if (day == 10) {
                return "初十";
            }
            if (day == 20) {
                return "二十";
            }
            if (day == 30) {
                return "三十";
            }
            return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
        }
    }
}
