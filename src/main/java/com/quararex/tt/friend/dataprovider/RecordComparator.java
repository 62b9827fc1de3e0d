/*
 * Orders ContactSummary entries with enabled ones first, and among disabled ones places a higher
 * contactType first.
 */
package com.quararex.tt.friend.dataprovider;

import com.quararex.tt.dataprovider.ContactSummary;

import java.util.Comparator;

/**
 * 比较者
 */
public class RecordComparator implements Comparator {
	final ListSorter	group;

	public RecordComparator(ListSorter arg0) {
		group = arg0;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// The default -1 covers an enabled lhs against a disabled rhs. Two disabled entries with
		// types 2 and 5 give 1, so the type 5 entry sorts first. Two enabled entries, or any null,
		// compare equal.
		int comparasionResult = -1;

		ContactSummary contactSummaryA = (ContactSummary) lhs;
		ContactSummary contactSummaryB = (ContactSummary) rhs;
		if (contactSummaryA != null && contactSummaryB != null) {
			if (!contactSummaryA.enabled) {
				if (contactSummaryB.enabled) {
					comparasionResult = 1;
				} else {
					if (contactSummaryA.contactType < contactSummaryB.contactType) {
						comparasionResult = 1;
					} else if (contactSummaryA.contactType > contactSummaryB.contactType) {
						comparasionResult = -1;
					} else {
						comparasionResult = 0;
					}
				}
			} else if (contactSummaryB.enabled) {
				comparasionResult = 0;
			}
		} else {
			comparasionResult = 0;
		}

		return comparasionResult;
	}
}
