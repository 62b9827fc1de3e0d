/*
 * Orders call entries so that ones without a contact (contactId -1) come before ones with a
 * contact; entries within each group, and nulls, compare as equal.
 */
package com.quararex.tt.ui;

import com.quararex.tt.adapter.CallEntry;

import java.util.Comparator;

public class CallInfoCompare implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		CallEntry n1 = (CallEntry) object1;
		CallEntry n2 = (CallEntry) object2;
		if ((n1 == null) || (n2 == null)) {
			return 0;
		}

		if (n1.contactId != -1) {
			if (n2.contactId == -1) {
				return 1;
			}
		} else {
			// two entries without a contact are equal
			return n2.contactId == -1 ? 0 : -1;
		}

		return 0;
	}

}
