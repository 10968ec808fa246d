/*
 * Answers month questions through a fresh Calendar set to the first of that month, with month 0
 * meaning January.
 */
package com.galnodor.xiguapark.view.Calendar;

import java.util.Calendar;

/**
 * 日历计算工具，月份从0开始（同Calendar.MONTH）
 */
public class DateUtil {

    /**
     * 某月1号是星期几
     *
     * @return Calendar.DAY_OF_WEEK，1为星期日
     */
    public static int getMonthFirstDayOfWeek(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the answer never depends on the current time of day.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 某月的天数
     */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
