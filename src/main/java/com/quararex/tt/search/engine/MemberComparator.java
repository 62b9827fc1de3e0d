/*
 * Orders GroupSearchResult items by name: both names are converted with
 * DataUtil.formatSpacedPinyin and the results are compared with DataUtil.compareNames. compare
 * casts its arguments, so mixing element types throws.
 */
package com.quararex.tt.search.engine;

import com.quararex.tt.dataprovider.DataUtil;

import java.util.Comparator;

public class MemberComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareMembers((GroupSearchResult) arg0,
				(GroupSearchResult) arg1);
	}

	public int compareMembers(GroupSearchResult leftMember,
			GroupSearchResult rightMember) {
		String leftName = DataUtil.formatSpacedPinyin(leftMember.name);
		String rightName = DataUtil.formatSpacedPinyin(rightMember.name);
		return DataUtil.compareNames(leftName, rightName);
	}
}
