/*
 * Orders SyncState records by pending count, highest first, breaking ties by lastSync, newest
 * first, through DataUtil.compareDescending; each comparison is logged.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.util.AppLogger;

import java.util.Comparator;

class FrequentComparator implements Comparator {	
	@Override
	public int compare(Object o1, Object o2)
	{
		SyncState s1 = (SyncState)o1;
		SyncState s2 = (SyncState)o2;
		AppLogger.debug("FrequentComparator", "FrequentComparator mFrequency1:" + s1.pending + " Date1:"+ s1.lastSync + " Date2:"+ s2.lastSync + " mFrequency2:" + s2.pending);

		
		return s1.pending < s2.pending ?  1:
			(s1.pending > s2.pending ? -1 : DataUtil.compareDescending(s1.lastSync, s2.lastSync));
			

	}
}
