/*
 * Orders FeedInfo records newest first by their time field; SnsCacheModule sorts cached weibo
 * entries with it before paging.
 */
package com.quararex.tt.sns.module;

import com.quararex.tt.sns.dataprovider.FeedInfo;

import java.util.Comparator;

public class CacheEntryComparator implements Comparator {

    public CacheEntryComparator() {
    }

/** Compares two FeedInfo based on time in descending order **/
	public  int compareByTime(FeedInfo o1, FeedInfo o2) {
		return o1.time > o2.time ? -1 : (o1.time < o2.time ? 1 : 0);
	}

	@Override
	public int compare(Object obj, Object obj1) {
		// Arguments that are not FeedInfo throw ClassCastException at these casts.
		return compareByTime((FeedInfo) obj, (FeedInfo) obj1);
	}
}
