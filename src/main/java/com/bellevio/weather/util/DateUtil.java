package com.bellevio.weather.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类. Days are calendar days in the device time zone; a day as text is "yyyy-MM-dd".
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static final String[] WEEK_DAY_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Cached weather counts as recent for this long after it was published.
     */
    private static final long RECENT_MILLIS = 2 * 60 * 60 * 1000L;

    /**
     * "" for a null date or pattern.
     */
    public static String format(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * The day as "MM/dd", e.g. the label of the first hour of a day on a chart.
     */
    public static String formatDay(Date date) {
        return format(date, "MM/dd");
    }

    /**
     * The time of day as "HH:mm".
     */
    public static String formatTime(long millis) {
        return format(new Date(millis), "HH:mm");
    }

    /**
     * The time of day for speech, e.g. "上午8点05分" or "下午3点整".
     */
    public static String formatDateText(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder();
        if (hour < 6) {
            sb.append("凌晨");
        } else if (hour < 12) {
            sb.append("上午");
        } else if (hour < 13) {
            sb.append("中午");
        } else if (hour < 18) {
            sb.append("下午");
        } else {
            sb.append("晚上");
        }
        int hour12 = hour > 12 ? hour - 12 : hour;
        sb.append(hour12).append("点");
        if (minute == 0) {
            sb.append("整");
        } else {
            sb.append(String.format(Locale.CHINA, "%02d", minute)).append("分");
        }
        return sb.toString();
    }

    /**
     * The week day as "周一" … "周日"; "" for null.
     */
    public static String getWeekText(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeek(Date date) {
        return getWeekText(date);
    }

    public static String getWeekName(Date date) {
        return getWeekText(date);
    }

    /**
     * The week day as "星期一" … "星期日" (the spoken form); "" for null.
     */
    public static String getWeekDay(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 1 for Monday through 7 for Sunday, as the alarm clocks number their repeat days.
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        return format(new Date(), DAY_PATTERN);
    }

    /**
     * Today as "yyyy-MM-dd", e.g. for keys that hold once per day.
     */
    public static String getCurrentDate() {
        return getToday();
    }

    /**
     * The start (00:00) of tomorrow.
     */
    public static Date getTomorrow() {
        return addDays(startOfDay(new Date()), 1);
    }

    /**
     * The start of the day that lies the given number of days after a "yyyy-MM-dd" day; null if
     * the text is not such a day.
     */
    public static Date addDays(String day, int days) {
        if (day == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(day);
            return addDays(date, days);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * False when either date is null.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isTomorrow(Date date) {
        return isSameDay(date, getTomorrow());
    }

    /**
     * Calendar days from the first date to the second: 0 for the same day, 1 when the second is
     * the next day, negative when it lies before. 0 when either is null.
     */
    public static int daysBetween(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        long start = startOfDay(from).getTime();
        long end = startOfDay(to).getTime();
        // Rounded so a day with a daylight-saving change still counts as one day.
        return (int) Math.round((end - start) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * 0 when both are the same instant, 1 when the first is earlier, 2 when the first is later.
     * A missing date gives 1, so an unset time counts as before every frame.
     */
    public static int compare(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return 1;
        }
        long t1 = date1.getTime();
        long t2 = date2.getTime();
        if (t1 == t2) {
            return 0;
        }
        return t1 < t2 ? 1 : 2;
    }

    /**
     * Positive when the date lies after now, negative when before, 0 for now or null.
     */
    public static int compareWithNow(Date date) {
        if (date == null) {
            return 0;
        }
        return date.compareTo(new Date());
    }

    /**
     * Whether the current time of day lies between two "H:mm" times, both ends included. A start
     * after the end spans midnight, e.g. "22:00" to "6:00". False if either cannot be read.
     */
    public static boolean isCurrentTimeBetween(String start, String end) {
        int startMinutes = minutesOfDay(start);
        int endMinutes = minutesOfDay(end);
        if (startMinutes < 0 || endMinutes < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (startMinutes <= endMinutes) {
            return nowMinutes >= startMinutes && nowMinutes <= endMinutes;
        }
        return nowMinutes >= startMinutes || nowMinutes <= endMinutes;
    }

    private static int minutesOfDay(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            if (hour < 0 || hour > 24 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Whether weather published at this time (ms) is still current: at most two hours old. A time
     * up to two hours ahead (a server clock running fast) also counts.
     */
    public static boolean isRecent(long millis) {
        long age = System.currentTimeMillis() - millis;
        return Math.abs(age) <= RECENT_MILLIS;
    }

    /**
     * Whole seconds since the given time (ms); negative for a time in the future.
     */
    public static long secondsSince(long millis) {
        return (System.currentTimeMillis() - millis) / 1000;
    }

    public static long minutesToMillis(int minutes) {
        return minutes * 60 * 1000L;
    }
}
