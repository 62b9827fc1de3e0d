/*
 * Orders SearchMatch items newest first by time. It uses explicit comparisons rather than
 * subtraction, so large time gaps cannot overflow the int result.
 */
package com.quararex.tt.search.engine;

import java.util.Comparator;

public class GroupInfoComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareGroups((SearchMatch) arg0, (SearchMatch) arg1);
	}

	public int compareGroups(SearchMatch leftGroup, SearchMatch rightGroup) {
		if (leftGroup.time > rightGroup.time) // 按时间倒序排列
			return -1;
		else if (leftGroup.time < rightGroup.time)
			return 1;
		else
			return 0;
	}
}
