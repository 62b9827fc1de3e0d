/*
 * Orders CallLogEntity objects by callTime, largest first, for use with Collections.sort.
 */
package com.quararex.tt.makefriend;

import com.quararex.tt.friend.cache.CallLogEntity;

import java.util.Comparator;

/**
 * Sorts records by time, newest first.
 */
public class RecordTimeComparator
    implements Comparator
{

    final YinyuanRecordModule owner;

    public int compare(Object obj, Object obj1)
    {
        CallLogEntity callLogEntity;
        CallLogEntity callLogEntity1;
        int result = 0;
        callLogEntity = (CallLogEntity)obj;
        callLogEntity1 = (CallLogEntity)obj1;
        if(callLogEntity != null && callLogEntity1 != null)
        {
            // Descending order: a later time returns -1 so it sorts ahead; times 200 and 100 give
            // -1. Equal times, or a null on either side, give 0.
            if(callLogEntity.callTime > callLogEntity1.callTime)
                result = -1;
            else
            if(callLogEntity.callTime < callLogEntity1.callTime)
                result = 1;
        }
        return result;
    }

    public RecordTimeComparator(YinyuanRecordModule yinyuanrecordmodule)
    {
        owner = yinyuanrecordmodule;
    }
}
