/*
 * Converts stored birth data into profile values: an age from a birth year kept as an offset from
 * 1900, and a zodiac index from month and day. getConstellationName chains getConstellationId and
 * getConstellationNameById. getConstellationNameById maps an index of 1 to 12 to a localized name
 * from a string-array resource, and index 0 means no match.
 */
package com.quararex.tt.friend.dataprovider;

import android.text.format.Time;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;

public class ConstellationUtil {
	/**
	 * The age is the current year minus 1900 minus birthyear; in 2012 with birthyear 90 that gives
	 * 2012-1900-90 = 22. A birthyear of 0 means unknown and yields 0, and the byte cast wraps any
	 * result above 127.
	 */
	public static byte getAge(byte birthyear) {
		Time mytime = new Time();
		mytime.setToNow();
		int curYear = mytime.year;

		if (0 == birthyear) {
			return 0;
		} else {
			return (byte) (curYear - 1900 - birthyear);
		}
	}

	/**
	 * Both ints are narrowed to byte before the lookup, so an out-of-range month or day finds no
	 * sign and the result is an empty string.
	 */
	public static String getConstellationName(int birthmonth, int birthday) {
		return getConstellationNameById(getConstellationId((byte) birthmonth,
				(byte) birthday));
	}

	/**
	 * Each branch covers a span that crosses a month boundary; month 3 day 25 matches the third
	 * branch and returns 3, and January 19 falls in the last branch and returns 12. A month or day
	 * that no branch covers leaves the result at 0.
	 */
	public static byte getConstellationId(byte birthmonth, byte birthday) {
		byte result = 0;
		if (birthmonth == 1 && birthday >= 20 || birthmonth == 2 && birthday <= 18)
			result = 1;
		else if (birthmonth == 2 && birthday >= 19 || birthmonth == 3
				&& birthday <= 20)
			result = 2;
		else if (birthmonth == 3 && birthday >= 21 || birthmonth == 4
				&& birthday <= 19)
			result = 3;
		else if (birthmonth == 4 && birthday >= 20 || birthmonth == 5
				&& birthday <= 20)
			result = 4;
		else if (birthmonth == 5 && birthday >= 21 || birthmonth == 6
				&& birthday <= 21)
			result = 5;
		else if (birthmonth == 6 && birthday >= 22 || birthmonth == 7
				&& birthday <= 22)
			result = 6;
		else if (birthmonth == 7 && birthday >= 23 || birthmonth == 8
				&& birthday <= 22)
			result = 7;
		else if (birthmonth == 8 && birthday >= 23 || birthmonth == 9
				&& birthday <= 22)
			result = 8;
		else if (birthmonth == 9 && birthday >= 23 || birthmonth == 10
				&& birthday <= 22)
			result = 9;
		else if (birthmonth == 10 && birthday >= 23 || birthmonth == 11
				&& birthday <= 21)
			result = 10;
		else if (birthmonth == 11 && birthday >= 22 || birthmonth == 12
				&& birthday <= 21)
			result = 11;
		else if (birthmonth == 12 && birthday >= 22 || birthmonth == 1
				&& birthday <= 19)
			result = 12;
		return result;
	}

	/**
	 * Ids outside 1 to 12 return an empty string without touching resources; otherwise id 1 maps
	 * to array element 0. TTApp.appContext must already be set.
	 */
	public static String getConstellationNameById(byte id) {
		if ((id < 1) || (id > 12))
			return "";
		String[] con_names = TTApp.appContext.getResources()
				.getStringArray(R.array.select_constellation_dialog);
		return con_names[id - 1];
	}
}
