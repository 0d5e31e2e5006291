/*
 * Converts between formatted time strings and epoch milliseconds using SimpleDateFormat with the
 * Chinese locale, and turns a timestamp into a relative description. A new formatter is built on
 * every call, so the static methods share no formatter state.
 */
package net.pribero.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：字符串和毫秒互转，以及"x分钟前"这样的描述。
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 按格式把时间字符串转成毫秒，解析不了返回 0。
     */
    public static long stringToLong(String strTime, String formatType) {
        try {
            // Parsing uses the device's default time zone. Locale.CHINA affects locale-dependent
            // fields such as month or weekday names.
            Date date = new SimpleDateFormat(formatType, Locale.CHINA).parse(strTime);
            return date.getTime();
        } catch (ParseException e) {
            // A parse failure returns 0, which cannot be told apart from the epoch itself.
            return 0;
        }
    }

    /**
     * 按格式把毫秒转成时间字符串。
     */
    public static String longToString(long currentTime, String formatType) {
        return new SimpleDateFormat(formatType, Locale.CHINA).format(new Date(currentTime));
    }

    /**
     * 把一种格式的时间字符串转成另一种格式。
     */
    public static String strToAnotherStr(String strTime, String fromFormat, String toFormat) throws ParseException {
        // Unlike stringToLong, this method passes a parse failure on to the caller as a
        // ParseException.
        Date date = new SimpleDateFormat(fromFormat, Locale.CHINA).parse(strTime);
        return new SimpleDateFormat(toFormat, Locale.CHINA).format(date);
    }

    /**
     * 距现在的时间描述：刚刚、x分钟前、x小时前、x天前，30 天以上显示日期。
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        // Each unit is cut down by integer division: 125 minutes gives 2小时前 and 29.9 days gives
        // 29天前. A future timestamp makes diff negative, which returns 刚刚.
        long diff = System.currentTimeMillis() - timestamp;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return longToString(timestamp, "yyyy-MM-dd");
    }
}
