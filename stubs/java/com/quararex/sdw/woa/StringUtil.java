// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
package com.quararex.sdw.woa;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
