/*
 * Two fixed lists of three integer kinds each, exposed with their lengths for code that loops over
 * them.
 */
package com.quararex.tt.group.protocol;

public interface GroupConstants {
    public final static int kindsFirst[] = {
        1,
        8,
        9,
    };

    public final static int kindsFirstCount = kindsFirst.length;

    public final static int kindsSecond[] = {
        4,
        5,
        7,
    };

    public final static int kindsSecondCount = kindsSecond.length;
}
