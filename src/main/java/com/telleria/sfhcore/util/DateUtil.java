package com.telleria.sfhcore.util;

import java.util.Calendar;

/**
 * description 时间工具类
 */

public class DateUtil {

    /**
     * 是否是周六
     *
     * @return true 周六  false  非周六
     */
    public static boolean isSatDay() {
        // Today in the default time zone.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return today == Calendar.SATURDAY;
    }

    /**
     * 是否是 周五
     *
     * @return true 周五    false 非周五
     */
    public static boolean isFriday() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return today == Calendar.FRIDAY;
    }

    /**
     * 是否是周日
     *
     * @return true 周日   false  非周日
     */
    public static boolean isSunday() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return today == Calendar.SUNDAY;
    }
}
