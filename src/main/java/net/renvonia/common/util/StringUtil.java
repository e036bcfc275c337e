package net.renvonia.common.util;

import androidx.appcompat.widget.h_2;

import java.util.List;

/**
 * The other version's name for the joins of h_2.
 */
public class StringUtil {

    public static String joinStringArray(List<String> parts, String separator) {
        return h_2.join(parts, separator);
    }

    public static String joinStringArray(String[] parts, String separator) {
        return h_2.join(parts, separator);
    }
}
