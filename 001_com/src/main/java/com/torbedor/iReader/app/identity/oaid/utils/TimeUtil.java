/*
 * Compares two epoch-millisecond timestamps by calendar date in the default time zone, checking
 * year, then month, then day of month, and returns false at the first difference.
 */
package com.torbedor.iReader.app.identity.oaid.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * 判断两个毫秒值是否属于同一天
     */
    public static boolean isSameDate(long date, long date2) {
        Date date1 = new Date(date);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Date date22 = new Date(date2);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date22);
        // For example, 23:30 and 00:30 on the next local day differ in DAY_OF_MONTH and give
        // false, although only an hour apart.
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        if (!isSameYear) {
            return false;
        }
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        if (!isSameMonth) {
            return false;
        }
        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }
}
