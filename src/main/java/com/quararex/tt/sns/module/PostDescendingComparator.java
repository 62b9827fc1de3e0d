package com.quararex.tt.sns.module;

import java.util.Comparator;

public class PostDescendingComparator implements Comparator {

    public PostDescendingComparator() {
    }

/** Compares two SnsPost based on time in descending order **/
	public int compareDescending(SnsPost o1, SnsPost o2) {
		// A larger time comes first. Equal keys give 0, so a stable sort keeps their input
		// order.
		return o1.time > o2.time ? -1 : (o1.time < o2.time ? 1 : 0);
	}

	@Override
	public int compare(Object obj, Object obj1) {
	    // Throws ClassCastException for anything that is not an SnsPost.
	    return compareDescending((SnsPost) obj, (SnsPost) obj1);
	}
}
