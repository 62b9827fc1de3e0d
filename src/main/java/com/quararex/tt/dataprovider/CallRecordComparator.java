/*
 * Orders ContactDetail records by modifiedTime, newest first, with a zero time sorted after any
 * non-zero one; equal times compare as 0.
 */
package com.quararex.tt.dataprovider;

import java.util.Comparator;

public class CallRecordComparator implements Comparator {

    public CallRecordComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // newer records first; records without a time go last
        int result = -1;
        long lhvalue = ((ContactDetail) lhs).modifiedTime;
        long rhvalue = ((ContactDetail) rhs).modifiedTime;
        if (lhvalue == rhvalue) {
            result = 0;
        } else if (lhvalue == 0L) {
            result = 1;
        } else if (rhvalue != 0L && lhvalue <= rhvalue) {
            result = 1;
        }
        return result;
    }
}
