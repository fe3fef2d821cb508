package com.fenronix.one.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateValidator {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the whole string parses strictly with the pattern, e.g. "2015-01-02 10:00" with
     * "yyyy-MM-dd HH:mm".
     */
    public static boolean isValidDate(String str, String pattern) {
        if (isEmpty(str)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            // Formatting back and comparing rejects what parsing still accepts, such as trailing
            // text or "2015-1-2" for yyyy-MM-dd.
            return format.format(format.parse(str)).equals(str);
        } catch (ParseException e) {
            return false;
        }
    }
}
