package com.quararex.tt.ui;

import com.renvanex.woa.android.Country;

import java.util.Comparator;

/**
 * Hot countries (hot level other than "0") first, in the order of their level, then the others by
 * English name, so that each letter of the index covers one run of the list.
 */
class CountryComparator implements Comparator {

	final SelectCountryCodeActivity activity;

	CountryComparator(SelectCountryCodeActivity activity) {
		this.activity = activity;
	}

	public int compare(Object lhs, Object rhs) {
		Country a = (Country) lhs;
		Country b = (Country) rhs;
		boolean hotA = !"0".equals(a.getHotLevel());
		boolean hotB = !"0".equals(b.getHotLevel());
		if (hotA != hotB)
			return hotA ? -1 : 1;
		if (hotA) {
			int c = a.getHotLevel().compareTo(b.getHotLevel());
			if (c != 0)
				return c;
		}
		return a.getEnName().compareToIgnoreCase(b.getEnName());
	}
}
