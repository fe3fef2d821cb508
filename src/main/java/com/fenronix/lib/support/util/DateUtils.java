package com.fenronix.lib.support.util;

import com.fenronix.lib.support.utils.DateFormatter;

import java.util.Calendar;

public class DateUtils {
    /**
     * False when either day is null, e.g. before the first check.
     */
    public static boolean isSameDay(Calendar day1, Calendar day2) {
        // The years must match as well as DateFormatter's own check.
        return day1 != null && day2 != null && day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && DateFormatter.isSameDay(day1, day2);
    }
}
