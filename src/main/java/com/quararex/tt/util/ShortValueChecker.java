/*
 * True only for the codes 34, 1 and 35.
 */
package com.quararex.tt.util;

public class ShortValueChecker {
    static short limit = 1000;

    public static boolean isSpecialCode(short code) {
        return code == 34 || code == 1 || code == 35;
    }
}
