/*
 * Keeps the call-log records (ContactDetail) in a Vector and per-user GroupRecord entries in a
 * map, all guarded by this object's lock. setCallLogs adopts a new vector, sorts it with
 * CallRecordComparator and then notifies DataCenter outside the lock. getCallLogs walks the sorted
 * list to build a display list and feeds FrequentContact along the way. Per-user queries either
 * count matching records or copy them, and syncHiddenCallLogs hands a filtered subset to
 * DataCenter.onMissedCalls.
 */
package com.quararex.tt.dataprovider;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class CallLogList {

    final String TAG = "CallLogList";

    /**
     * Holds ContactDetail objects in the order left by sortCallLogs; setCallLogs replaces it with
     * the vector the caller passes in.
     */
    Vector callLogs;
    
    /**
     * Maps a user id to its GroupRecord; replaced as a whole by setTTCallLogs.
     */
    ConcurrentHashMap ttCallLogs;

    public CallLogList() {
        callLogs = new Vector();
        ttCallLogs = new ConcurrentHashMap();
    }

    /**
     * Counts records whose rowId equals usrid with a linear scan, so an id with no records gives
     * 0.
     */
    public int countCallLogs(long usrid) {

        AppLogger.debug(TAG, "getSomeoneCallLog uUsrId:" + usrid
                + " mArrayList:" + callLogs.size());

        synchronized (this) {
            int fltcount = 0;
            for (int idx = 0; idx < callLogs.size(); idx++) {
                ContactDetail rd = (ContactDetail) callLogs.get(idx);
                if (rd.rowId == usrid) {
                    fltcount = fltcount + 1;
                }
            }
            return fltcount;
        }
    }

    /**
     * Returns a new vector, so callers may change it without touching callLogs. Records with
     * priority 2 or less appear only once per rowId: the first in sorted order is kept. Records
     * with priority above 2 always appear. Example: rowIds 5, 5, 5 with priorities 1, 2, 3 give
     * two display rows, the first and the third. Each displayed record also gets its label set
     * from NetWork.GetCity on the number with its country code stripped.
     */
    public Vector getCallLogs() {

        AppLogger.debug(TAG, "getCallLog " + callLogs.size());

        // Used only as a set of rowIds already shown; the stored 1-based position is never read
        // back.
        ConcurrentHashMap ackhmap = new ConcurrentHashMap();
        // Frequent-contact statistics are rebuilt from scratch on every call: cleared here, fed
        // each record below, then refreshed after the lock is released.
        FrequentContact.clearFrequent();

        Vector displayLogs;
        synchronized (this) {
            displayLogs = new Vector(callLogs.size());

            // 最终数值为显示列表大小
            ackhmap.clear();

            for (int idx = 0; idx < callLogs.size(); idx++) {
                ContactDetail rd = (ContactDetail) callLogs.get(idx);
                FrequentContact.recordCall(rd);

                if (null != rd) {
                    if (rd.priority <= 2) {
                        Integer ib = (Integer) ackhmap.get(rd.rowId);
                        if (null == ib) {
                            ackhmap.put(rd.rowId, displayLogs.size() + 1);

                            rd.label = NetWork.GetCity(DataUtil
                                    .stripCountryCode(rd.number));
                            displayLogs.add(rd);
                        }
                    } else {
                        rd.label = NetWork.GetCity(DataUtil
                                .stripCountryCode(rd.number));
                        displayLogs.add(rd);
                    }

                }
            }
        }

        FrequentContact.refreshFrequentContacts();
        return displayLogs;
    }

    /**
     * The caller's vector becomes the internal list itself, so the caller should not change it
     * afterwards. Sorting happens under the lock, before the DataCenter notification, so listeners
     * see the list already ordered.
     */
    public void setCallLogs(Vector paramArrayList) {
        AppLogger.debug(TAG, "SetCallLogList ");
        synchronized (this) {
            if (null != callLogs) {
                // The previous vector is emptied before it is dropped, so anyone still holding it
                // sees no records.
                callLogs.clear();
                callLogs = null;
            }

            callLogs = paramArrayList;

            sortCallLogs(callLogs);
        }
        DataCenter.onCallLogListReceived();
    }

    /**
     * Appends the matching records to the caller's vector without clearing it first, so entries it
     * already holds are kept.
     */
    public void getCallLogsForUser(Vector paramArrayList, long uUsrId) {

        AppLogger.debug(TAG, "getSomeoneCallLog uUsrId:" + uUsrId
                + " mArrayList:" + callLogs.size());

        synchronized (this) {
            for (int idx = 0; idx < callLogs.size(); idx++) {
                ContactDetail rd = (ContactDetail) callLogs.get(idx);
                if (rd.rowId == uUsrId) {
                    paramArrayList.add(rd);
                }
            }
        }

        AppLogger.debug(TAG, "getSomeoneCallLog uUsrId:" + uUsrId
                + " paramArrayList:" + paramArrayList.size());

    }

    /**
     * Swaps in a new user-to-GroupRecord map, emptying the old map first.
     */
    public synchronized void setTTCallLogs(
            ConcurrentHashMap paramHashMap) {
        AppLogger.debug(TAG, " SetTTCallLogList ");
        if (null != ttCallLogs) {
            ttCallLogs.clear();
            ttCallLogs = null;
        }
        ttCallLogs = paramHashMap;
    }

    /**
     * A missing user id is logged as an error and yields null; callers must check for null.
     */
    public synchronized GroupRecord getTTCallLog(long uUsrId) {
        GroupRecord cr = (GroupRecord) (ttCallLogs.get(uUsrId));
        if (null == cr) {
            AppLogger.error(TAG, "getSomeoneTTCallLog" + uUsrId);
            return null;
        } else {
            AppLogger.debug(TAG, "getSomeoneTTCallLog " + cr.createTime
                    + " uUsrId" + cr.groupId + " size:" + cr.members.size());
            return cr;
        }
    }

    /**
     * Gathers records with accountType 3 and sourceType 1 under the lock, then calls
     * DataCenter.onMissedCalls outside it, which keeps the lock held only for the scan.
     */
    public void syncHiddenCallLogs() {

        Vector svc = new Vector();

        synchronized (this) {
            for (int idx = 0; idx < callLogs.size(); idx++) {
                ContactDetail rd = (ContactDetail) callLogs.get(idx);
                if ((rd.accountType == 3) && (rd.sourceType == 1)) {
                    svc.add(rd);
                }
            }
        }
        DataCenter.onMissedCalls(svc);
    }

    /**
     * Sorts the vector in place. An IllegalArgumentException from the sort, which Collections.sort
     * may throw for an inconsistent comparator, is logged and not rethrown.
     */
    public void sortCallLogs(Vector vle) {
        AppLogger.debug(TAG, "SortByCallLog " + vle.size());

        CallRecordComparator c = new CallRecordComparator();
        try {
            Collections.sort(vle, c);
        } catch (IllegalArgumentException exc) {
            AppLogger.error(TAG, "SortByCallLog " + vle.size());
        }
    }

}
