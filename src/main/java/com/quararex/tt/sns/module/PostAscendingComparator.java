package com.quararex.tt.sns.module;

import java.util.Comparator;

public class PostAscendingComparator implements Comparator {

    public PostAscendingComparator() {
    }

/** Compares two SnsPost based on time in ascending order **/
	public  int compareAscending(SnsPost o1, SnsPost o2) {
		// A smaller time comes first, so keys 5 and 2 sort as 2, 5. Equal keys give 0.
		return o1.time > o2.time ? 1 : (o1.time < o2.time ? -1 : 0);
	}

	@Override
	public int compare(Object obj, Object obj1) {
	    return compareAscending((SnsPost) obj, (SnsPost) obj1);
	}
}
