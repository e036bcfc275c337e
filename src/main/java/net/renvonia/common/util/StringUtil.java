package net.renvonia.common.util;

import androidx.appcompat.widget.h_2;

import java.util.List;

/**
 * The joins of h_2 under the names the net.renvonia.cmsv6 screens use.
 */
public class StringUtil {

    public static String joinStringArray(List<String> parts, String separator) {
        return h_2.join(parts, separator);
    }

    public static String joinStringArray(String[] parts, String separator) {
        return h_2.join(parts, separator);
    }
}
