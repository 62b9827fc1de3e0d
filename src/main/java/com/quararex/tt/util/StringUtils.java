/*
 * Null-or-blank checks with two meanings: isEmpty also treats "null" and a single space as empty,
 * while isNonEmpty rejects only null and "".
 */
package com.quararex.tt.util;

public class StringUtils {

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    public static boolean isNonEmpty(String text) {
        return text != null && !text.equals("");
    }

    public static boolean isEmpty(String text) {
       return text == null || "".equals(text) || "null".equals(text) || " ".equals(text) || text.length() <= 0;
    }
}
