/*
 * Orders SearchResultGroup items by name: both names pass through DataUtil.formatSpacedPinyin and
 * are then compared with DataUtil.compareNames. compare casts its arguments, so any other element
 * type throws ClassCastException.
 */
package com.quararex.tt.search.engine;

import com.quararex.tt.dataprovider.DataUtil;

import java.util.Comparator;

public class FriendComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareFriends((SearchResultGroup) arg0, (SearchResultGroup) arg1);
	}

	public int compareFriends(SearchResultGroup leftFriend,
			SearchResultGroup rightFriend) {
		String leftName = DataUtil.formatSpacedPinyin(leftFriend.name);
		String rightName = DataUtil.formatSpacedPinyin(rightFriend.name);
		return DataUtil.compareNames(leftName, rightName);
	}
}
