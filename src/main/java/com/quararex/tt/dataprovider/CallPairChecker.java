/*
 * Checks whether two CallRecords form a callback pair, and also holds a shared current record.
 */
package com.quararex.tt.dataprovider;

public class CallPairChecker {
	
	public static CallRecord current = null;
	
	public static void setCurrent(CallRecord current)
	{
		CallPairChecker.current = current;
	}

	public static boolean isCallbackPair(CallRecord outCall, CallRecord inCall) {
		boolean r = false;
		if(outCall != null && inCall != null) {
			// Both types must be 1, the in-call must come under 60000 ms after the out-call, and
			// the counts must sum to 3 or more; counts 1 and 1 fail.
			if(outCall.getType() == 1 
					&& inCall.getType() == 1 
					&& (inCall.getTime() - outCall.getTime() < 60*1000) 
					&& (outCall.getCount()+inCall.getCount() >= 3)) {
				r = true;
			}
		}
		return r;
	}

}
