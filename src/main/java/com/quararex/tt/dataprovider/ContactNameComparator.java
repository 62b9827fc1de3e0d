package com.quararex.tt.dataprovider;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {

	@Override
	public int compare(Object obj, Object obj1) {
		return DataUtil.compareNames(((ContactInfo2) obj).getName(), ((ContactInfo2) obj1).getName());
	}
}
