package net.renvonia.common.util;

/**
 * Text checks.
 */
public class ElementTypeJudgeUtil {

    /**
     * "" for null or the text "null", otherwise the text.
     */
    public static String JudgeStringNull(String text) {
        return text == null || text.equals("null") ? "" : text;
    }
}
