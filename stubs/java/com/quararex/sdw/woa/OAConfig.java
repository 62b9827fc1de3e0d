// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
package com.quararex.sdw.woa;

import android.content.Context;

public class OAConfig {
	public static String networkMnc;

	public static void reset(Context context) {
		networkMnc = null;
	}
}
