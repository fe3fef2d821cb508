package com.fenronix.lib.support.utils;

public class TimeUtility {
    public static String formatTime(String time) {
        return DateFormatter.formatRelativeDateTime(time);
    }

    public static String formatDate(String date) {
        return DateFormatter.formatRelativeDate(date);
    }
}
