/*
 * Formats and parses dates with a new Locale.US SimpleDateFormat per call, so no formatter is
 * shared between threads.
 */
package com.gy.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String DateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Parses the text; empty or unparsable text gives the epoch (never null).
     */
    public static Date StrToDate(String str, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(str);
            return date == null ? new Date(0) : date;
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
