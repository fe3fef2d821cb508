/*
 * Turns date strings in the fixed forms yyyy-MM-dd or yyyy-MM-dd HH:mm:ss into relative labels for
 * today and yesterday, and returns the input unchanged for other dates. Each call parses the
 * string, then compares it with the current calendar by year first and by day of year second, so
 * the day helpers only give meaningful answers after isSameYear has matched. Unparseable input is
 * logged and returned as given, and null gives an empty string.
 */
package com.fenronix.lib.support.utils;

import com.fenronix.one.R;
import com.fenronix.one.global.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    private static int msPerMinute = 60 * 1000;
    private static int msPerHour = msPerMinute * 60;
    private static int msPerDay = msPerHour * 24;

    private static String justNow = MyApplication.getInstance().getString(R.string.justnow);
    private static String minuteLabel = MyApplication.getInstance().getString(R.string.min);
    private static String hourLabel = MyApplication.getInstance().getString(R.string.hour);
    private static String dayLabel = MyApplication.getInstance().getString(R.string.day);
    private static String monthLabel = MyApplication.getInstance().getString(R.string.month);
    private static String yearLabel = MyApplication.getInstance().getString(R.string.year);

    private static String yesterdayLabel = MyApplication.getInstance().getString(R.string.yesterday);
    private static String dayBeforeYesterdayLabel = MyApplication.getInstance().getString(R.string.the_day_before_yesterday);
    private static String todayLabel = MyApplication.getInstance().getString(R.string.today);

    private static String dateFormatPattern = MyApplication.getInstance().getString(R.string.date_format);
    private static String yearFormatPattern = MyApplication.getInstance().getString(R.string.year_format);

    private static Calendar calendar = null;

    private static SimpleDateFormat shortTimeFormat = null;
    private static SimpleDateFormat dateTimeFormat = null;
    private static SimpleDateFormat shortDateFormat = null;


    /**
     * A date on today's day of year in the current year gets one fixed label, and the day before
     * gets another. For example, with today on day 66, an input on day 65 of the same year gets
     * the yesterday label.
     */
    public static String formatRelativeDate(String dateStr) {
        String result = "";
        if (dateStr != null) {
            result = dateStr;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date = sdf.parse(dateStr);
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(date);
                Calendar calendarNow = Calendar.getInstance();

                if (isSameYear(calendarNow, calendarDate)) {
                    if (isSameDay(calendarNow, calendarDate)) {
                        result = "\u4eca\u5929";
                    } else if (isYesterday(calendarNow, calendarDate)) {
                        result = "\u6628\u5929";
                    }
                }
            } catch (ParseException e) {
                // result already holds dateStr, so a parse failure returns the input.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Compares only the day of year, so the same calendar day in different years also matches;
     * callers guard with isSameYear first.
     */
    public static boolean isSameDay(Calendar calendarNow, Calendar calendarGot) {
        final int dayOfYear1 = calendarNow.get(Calendar.DAY_OF_YEAR);
        final int dayOfYear2 = calendarGot.get(Calendar.DAY_OF_YEAR);
        return dayOfYear1 == dayOfYear2;
    }

    public static String formatRelativeDateTime(String dateStr) {
        String result = "";
        if (dateStr != null) {
            result = dateStr;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date date = sdf.parse(dateStr);
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(date);
                Calendar calendarNow = Calendar.getInstance();

                if (isSameYear(calendarNow, calendarDate)) {
                    if (isSameDay(calendarNow, calendarDate)) {
                        // The HH:mm format is created on first need and then shared by later
                        // calls.
                        if(shortTimeFormat == null)
                            shortTimeFormat = new SimpleDateFormat("HH:mm");
                        // Keeps the clock time after the label, e.g. an input of today at 09:05:30
                        // becomes the label followed by 09:05.
                        result = "\u4eca\u5929 " + shortTimeFormat.format(calendarDate.getTime());
                    } else if (isYesterday(calendarNow, calendarDate)) {
                        if(shortTimeFormat == null)
                            shortTimeFormat = new SimpleDateFormat("HH:mm");
                        result = "\u6628\u5929 " + shortTimeFormat.format(calendarDate.getTime());
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Both dates must share a year before this is reached, so the last day of one year does not
     * count as yesterday on the first day of the next. A gap of 2 days, or a future date, which
     * gives a negative difference, also returns false.
     */
    private static boolean isYesterday(Calendar calendarNow, Calendar calendarGot) {
        int dayBetweenDuration = (calendarNow.get(Calendar.DAY_OF_YEAR) - calendarGot.get(Calendar.DAY_OF_YEAR));
        return dayBetweenDuration == 1;
    }

    private static boolean isSameYear(Calendar calendarNow, Calendar calendarGot) {
        return calendarNow.get(Calendar.YEAR) == calendarGot.get(Calendar.YEAR);
    }

}
