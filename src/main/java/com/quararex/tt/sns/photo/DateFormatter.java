package com.quararex.tt.sns.photo;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

public class DateFormatter {
    /**
     * Shows only the time for today, the date for another day of this year,
     * and the date with the year otherwise.
     */
    public static String formatTime(Context context, long time) {
        // time is in milliseconds since the epoch.
        Time t = new Time();
        t.set(time);

        final Time now = new Time();
        now.setToNow();
        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL
                | DateUtils.FORMAT_CAP_AMPM;
        // The year is checked first because yearDay alone matches the same day number in different
        // years.
        if (t.year != now.year) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        } else if (t.yearDay != now.yearDay) {
            // different day, show date
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, time, formatFlags);
    }
}
