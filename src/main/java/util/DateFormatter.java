package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd" and times as "HH:mm:ss", the forms the server takes and gives.
 */
public class DateFormatter {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * The date of a time given in seconds since 1970.
     */
    public static String formatDate(String epochSeconds) {
        return formatDate(new Date(Long.parseLong(epochSeconds) * 1000L));
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    /**
     * A time of day given in seconds since midnight.
     */
    public static String formatTime(int secondsOfDay) {
        return String.format("%02d:%02d:%02d", secondsOfDay / 3600, secondsOfDay / 60 % 60, secondsOfDay % 60);
    }

    /**
     * Whether date a ("yyyy-MM-dd") is later than date b; false when either does not parse.
     */
    public static boolean isAfter(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(a).after(format.parse(b));
        } catch (ParseException e) {
            return false;
        }
    }
}
