/*
 * Computes the bounds of the current Monday-to-Sunday week in the default time zone. The start is
 * midnight of this week's Monday. The end is built from that start, six days later, at the day's
 * last millisecond.
 */
package kd.scmc.msmob.common.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 本周一 00:00:00.000
     */
    public static Date getThisWeekStartDate() {
        Calendar calendar = Calendar.getInstance();
        // 周日属于上一个周一开始的那一周
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Adding negative days rolls the month and year as needed, so a Monday in the previous
        // month comes out right.
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 本周日 23:59:59.999
     */
    public static Date getThisWeekEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getThisWeekStartDate());
        // Starting from Monday keeps the end in the same week: on a Wednesday the start is two
        // days back and the end four days ahead.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return getDayEndTime(calendar.getTime());
    }

    /**
     * 当天 23:59:59.999
     */
    public static Date getDayEndTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
}
