// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
// Account values are kept Base64-encoded by this stand-in.
package com.quararex.sdw.woa;

import android.util.Base64;

import java.nio.charset.Charset;

public class AccountCodec {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String s) {
		return s == null ? null : Base64.encodeToString(s.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decode(String s) {
		try {
			return new String(Base64.decode(s, Base64.NO_WRAP), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
