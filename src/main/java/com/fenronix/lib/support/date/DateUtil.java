package com.fenronix.lib.support.date;

import com.fenronix.lib.support.utils.DateFormatter;

public class DateUtil {
    public static String formatTime(String time) {
        return DateFormatter.formatRelativeDateTime(time);
    }
}
