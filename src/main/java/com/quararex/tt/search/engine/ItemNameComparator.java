/*
 * Orders UserSearchResult items by displayName: both names are formatted through
 * DataUtil.formatSpacedPinyin before DataUtil.compareNames decides. compare casts its arguments,
 * so other element types throw ClassCastException.
 */
package com.quararex.tt.search.engine;

import com.quararex.tt.dataprovider.DataUtil;

import java.util.Comparator;

public class ItemNameComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareItemNames((UserSearchResult) arg0,
				(UserSearchResult) arg1);
	}

	public int compareItemNames(UserSearchResult leftItemName,
			UserSearchResult rightItemName) {
		String leftName = DataUtil
				.formatSpacedPinyin(leftItemName.displayName);
		String rightName = DataUtil.formatSpacedPinyin(rightItemName.displayName);
		return DataUtil.compareNames(leftName, rightName);
	}
}
