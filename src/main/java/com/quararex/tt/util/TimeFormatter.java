package com.quararex.tt.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

public class TimeFormatter {

	public static String currentTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Calendar days from the day of start to the day of end, in local time; 0 for the same day.
	 */
	public static int daysBetween(long start, long end) {
		return (int) Math.round((double) (dayStart(end) - dayStart(start)) / DateUtils.DAY_IN_MILLIS);
	}

	private static long dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static String formatTime(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	public static String formatTime(Context context, long time) {
		return DateFormat.getTimeFormat(context).format(new Date(time));
	}

	public static String formatTime(String time, Context context) {
		long t = Long.parseLong(time);
		return context == null ? formatTime(t) : formatTime(context, t);
	}

	public static String formatDate(Context context, long time) {
		return DateFormat.getDateFormat(context).format(new Date(time));
	}

	public static String formatDate(Context context, long time, boolean withTime) {
		return withTime ? formatDateTime(context, time) : formatDate(context, time);
	}

	public static String formatDateTime(Context context, long time) {
		return formatDate(context, time) + " " + formatTime(context, time);
	}

	/**
	 * The time alone for today, otherwise the date (with the time when withTime is set).
	 */
	public static String format(Context context, long time, boolean withTime) {
		if (daysBetween(time, System.currentTimeMillis()) == 0) {
			return formatTime(context, time);
		}
		return formatDate(context, time, withTime);
	}

	public static String format(Context context, long time) {
		return format(context, time, false);
	}

	public static String formatPastTime(Context context, long time) {
		return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/**
	 * seconds as a decimal string, e.g. "65" gives 1'05"; empty when it is no number.
	 */
	public static String formatDuration(String seconds) {
		int s;
		try {
			s = Integer.parseInt(seconds.trim());
		} catch (Exception e) {
			return "";
		}
		if (s < 60) {
			return s + "\"";
		}
		return s / 60 + "'" + String.format("%02d", s % 60) + "\"";
	}

	public static String formatDuration(Context context, long seconds) {
		return DateUtils.formatElapsedTime(seconds);
	}
}
