/*
 * Encodes the current local date as one integer.
 */
package com.torbedor.utils;

import java.util.Calendar;

/**
 * Date helpers.
 */
public class DATE {

    /**
     * Today as yyyyMMdd, e.g. 20240131.
     */
    public static int currDate() {
        Calendar c = Calendar.getInstance();
        // MONTH counts from 0, hence +1; the multiplications shift year and month into their own
        // digit places.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
