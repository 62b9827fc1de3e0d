/*
 * Static factories for raw ArrayLists; the varargs one presizes to 110% plus 5, so 10 items give
 * capacity 16.
 */
package com.quararex.tt.baseui;

import java.util.ArrayList;
import java.util.Collections;

public class Lists {
	public static ArrayList newArrayList() {
		return new ArrayList();
	}

	public static ArrayList newArrayList(Object... a) {
		int capacity = a.length * 110 / 100 + 5;
		ArrayList list = new ArrayList(capacity);
		Collections.addAll(list, a);
		return list;
	}
}
