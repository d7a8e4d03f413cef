package com.fentaria.kleek.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them: "yyyy-MM-dd HH:mm:ss" for activity and expiry dates,
 * "dd/MM/yyyy" for the expiry date of a user's metadata and "yyyy-MM-dd" for release dates.
 */
public class DateUtils {
    private static final String WIRE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String ALTERNATE_FORMAT = "dd/MM/yyyy";
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_FORMAT = "d MMM yyyy";

    /** Today at midnight: activity rows are kept per day. */
    public static Date now() {
        // The time fields are zeroed in the default time zone, so "today" follows the device's
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** A date to show. */
    public static String format(Date date) {
        // Month names follow the device locale. A null date gives "" rather than null, so it can
        // be shown directly.
        return date == null ? "" : new SimpleDateFormat(DISPLAY_FORMAT, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date) {
        // Locale.US keeps the digits and separators in the server's form whatever the device
        // locale is. A null date stays null.
        return date == null ? null : new SimpleDateFormat(WIRE_FORMAT, Locale.US).format(date);
    }

    public static Date parseDate(String text) {
        return parse(text, WIRE_FORMAT);
    }

    public static Date parseAlternateDate(String text) {
        return parse(text, ALTERNATE_FORMAT);
    }

    public static Date parse(String text) {
        return parse(text, DAY_FORMAT);
    }

    /**
     * Null, empty or unparsable text gives null, and no ParseException escapes. A new formatter is
     * made on each call because SimpleDateFormat is not thread-safe. Text after a matching start
     * is ignored by parse.
     */
    private static Date parse(String text, String pattern) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
