package com.melvara.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateTimeUtil() {
    }

    /**
     * Formats a time in milliseconds with the given pattern, e.g. "yyyy-MM-dd".
     */
    public static String formatDateTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Relative wording for recent times (刚刚, 5分钟前, 3小时前, 昨天, 4天前), the date after that.
     */
    public static String formatFriendly(Date date) {
        if (date == null) return "";
        long diff = System.currentTimeMillis() - date.getTime();
        // A date in the future gives a negative diff and also shows 刚刚.
        if (diff < MINUTE) return "刚刚";
        // Integer division floors, so 5 min 59 s shows 5分钟前.
        if (diff < HOUR) return diff / MINUTE + "分钟前";
        if (diff < DAY) return diff / HOUR + "小时前";
        // This covers 24 to 48 hours back, not the calendar day before.
        if (diff < 2 * DAY) return "昨天";
        if (diff < 7 * DAY) return diff / DAY + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
