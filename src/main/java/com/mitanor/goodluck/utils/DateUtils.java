package com.mitanor.goodluck.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates as the mine screens write them.
 */
public class DateUtils {

    /** Millis of a "yyyy-MM-dd" date; 0 when it can't be read. */
    public static long getMineStrToDate(String date) {
        try {
            // The fixed locale keeps parsing the same under any device locale. The result is
            // midnight in the device's time zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
