package net.renvonia.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import util.DateFormatter;

/**
 * DateFormatter under the names the net.renvonia.cmsv6 screens use, with the few forms only they
 * use.
 */
public class DateUtil {

    public static String dateSwitchDateString(Date date) {
        return DateFormatter.formatDate(date);
    }

    public static String dateSwitchTimeString(Date date) {
        return DateFormatter.formatTime(date);
    }

    public static String secondSwitchHourString(int secondsOfDay) {
        return DateFormatter.formatTime(secondsOfDay);
    }

    public static String getDateFromSeconds(String epochSeconds) {
        return DateFormatter.formatDate(epochSeconds);
    }

    public static String getCurrentDate() {
        return DateFormatter.formatDate(new Date());
    }

    public static boolean isDateOneBigger(String a, String b) {
        return DateFormatter.isAfter(a, b);
    }

    /**
     * A time for file names: "yyyyMMddHHmmss".
     */
    public static String dateSwitchStringEx(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /**
     * Orders two "yyyy-MM-dd HH:mm:ss" times: negative when a is earlier than b, 0 when equal.
     */
    public static int compareStrLongTime(String a, String b) {
        return a.compareTo(b);
    }
}
