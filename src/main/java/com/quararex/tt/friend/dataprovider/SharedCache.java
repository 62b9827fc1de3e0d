/*
 * Creates one process-wide Vector on first use and returns that same instance afterwards.
 */
package com.quararex.tt.friend.dataprovider;

import java.util.Vector;

public class SharedCache {

	public static Vector getCache() {
		if (null == cache) {
			cache = new Vector();
		}
		return cache;
	}

	public static Vector cache = null;
}
