/*
 * Static registry of pending transactions. transMap keys each TransInfo by id, transTypeCounts
 * keeps a count per type, and transGroups holds optional groups. addTransWithCallback records a
 * start time in seconds, joins an existing group, counts the type and asks ChatDispatcher to
 * schedule a check. checkTimeouts removes expired entries after calling their listener and posting
 * them on the default EventBus. Ids come from nextTransId, a 16-bit wrapping counter.
 */
package com.quararex.tt.chat.module;

import de.greenrobot.event.EventBus;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.AppLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionManager {
    static int maxTransTypes = 40;
    static int maxTransGroups = 96;
    static int maxPendingTrans = 5000;
    static int baseTransId = 20;
    static int maxTransGroupSize = 1000;
    static long transIdCounter = (long) baseTransId;
    static ConcurrentHashMap transMap = new ConcurrentHashMap();
    static ConcurrentHashMap transTypeCounts = new ConcurrentHashMap();
    static ConcurrentHashMap transGroups = new ConcurrentHashMap();

    public synchronized static long nextTransId() {
        // Masks to 16 bits, then lifts results of 20 or below by 20. For example, counter 65536
        // masks to 0 and becomes 20, and counter 20 becomes 40, so values 21 to 40 can each be
        // issued twice per 65536 calls.
        long transId = transIdCounter++ & 0xFFFF;
        if (transId <= baseTransId) {
            transId += baseTransId;
        }

        return transId;
    }

    static synchronized void incrTransType(int uTransType) {
        AppLogger.debug("TransactionManager", "incrTransType uTransType:" + uTransType);
        // Counts are boxed Integers, and the first use of a type stores 1.
        Integer pCount = (Integer) transTypeCounts.get(uTransType);
        if (pCount == null) {
            transTypeCounts.put(uTransType, 1);
        } else {
            pCount = pCount.intValue() + 1;
            transTypeCounts.put(uTransType, pCount);
        }

        return;
    }

    public static void addTrans(long transId, int timeout) {
        addTransWithCallback(transId, 0, 0, null, timeout, null, 0);
    }

    public static void addTransWithCallback(long transId, int uTransType, int iOther,
                                            Object pData, int timeout, TransTimeoutListener callback, long transGroupId) {
        TransInfo ti = null;

        // Over maxPendingTrans, meaning more than 5000 entries, the transaction is not recorded.
        // The caller cannot tell, since the method returns nothing.
        if (transMap.size() > maxPendingTrans) {
            AppLogger.error("TransactionManager", "AddTrans pending Trancation " + transMap.size());
            return;
        }

        ti = new TransInfo();

        ti.transId = transId;
        ti.groupId = transGroupId;
        ti.transType = uTransType;
        ti.transArg = iOther;
        ti.startTime = DataUtil.currentTimeSeconds();
        ti.data = pData;
        ti.timeoutMs = timeout;
        ti.callback = callback;

        // The group must already exist in transGroups. If it does not, addTransToGroup only logs
        // and the transaction is still stored, with its groupId set.
        if (transGroupId != 0) {
            addTransToGroup(transId, transGroupId);
        }
        incrTransType(uTransType);
        transMap.put(transId, ti);
        ChatDispatcher.scheduleDelayedCheck();
    }

    public static boolean completeTrans(long transId) {
        // Always passes type 0, so the type-0 count is the one decremented, whatever type the
        // transaction was added with.
        return removeTrans(transId, 0);
    }

    private static boolean addTransToGroup(long transId, long transGroupId) {
        TransGroup pTransGroup = (TransGroup) transGroups.get(transGroupId);
        boolean result = false;

        if (pTransGroup != null) {
            result = pTransGroup.transIds.add(transId);
        } else {
            result = false;
            AppLogger.error("TransactionManager", "addTransToGroup error transId=" + transId +
                    " transGroupId=" + transGroupId);
        }
        return result;
    }

    public static void removeTransGroup(long transGroupId) {
        transGroups.remove(transGroupId);
    }

    static boolean checkTimeouts() {
        Iterator iter = transMap.entrySet().iterator();

        // Taken before any removals, so the result is true whenever anything was pending at the
        // start, even if every entry expires in this pass.
        boolean hasNext = transMap.size() > 0;

        while (iter.hasNext()) {
            TransInfo ti = (TransInfo) ((Map.Entry) iter.next()).getValue();

            if (ti == null) {
                continue;
            }

            // Elapsed seconds are compared directly with timeoutMs. For example, startTime 100 and
            // timeout 30 expire at 131 (31 > 30) but not at 130.
            if ((DataUtil.currentTimeSeconds() - ti.startTime) > ti.timeoutMs) {
                if (ti.callback != null) {
                    ti.callback.onTransTimeout(ti.transId, ti.transType, ti.transArg, ti.data);
                }

                // The listener runs first, then the TransInfo itself is posted on the default
                // EventBus, before its data is cleared.
                EventBus.getDefault().post(ti);
                // Removing while iterating is allowed because ConcurrentHashMap iterators do not
                // throw ConcurrentModificationException.
                removeTrans(ti.transId, ti.transType);
                ti.data = null;
            }
        }

        return hasNext;
    }

    static synchronized boolean descTransType(int uTransType) {
        AppLogger.debug("TransactionManager", "descTransType uTransType:" + uTransType);
        boolean result = false;
        Integer pCount = (Integer) transTypeCounts.get(uTransType);

        if (null == pCount) {
            result = false;
        } else {
            // There is no floor, so repeated removals of one type can drive its count below zero;
            // a zero count stays in the map.
            pCount = pCount - 1;
            transTypeCounts.put(uTransType, pCount);
            result = true;
        }

        return result;
    }

    /**
     * Returns false when the id is unknown, or when the given type was never counted even though
     * the entry was removed.
     */
    public static boolean removeTrans(long transId, int uTransType) {
        boolean result = false;

        TransInfo ti = (TransInfo) transMap.get(transId);

        if (null != ti) {
            /*
            *  Remove the transaction from its group.
            */
            if (ti.groupId != 0) {
                removeTransFromGroup(transId, ti.groupId);
            }

            transMap.remove(transId);
            result = descTransType(uTransType);
        } else {
            result = false;
        }
        return result;
    }

    private static boolean removeTransFromGroup(long transId, long transGroupId) {
        boolean result = false;
        TransGroup pTransGroup = (TransGroup) transGroups.get(transGroupId);

        if (null != pTransGroup) {
            result = pTransGroup.transIds.remove(transId);
            // A closed group is dropped from transGroups once its last member is removed; an open
            // group stays even when it is empty.
            if (result && pTransGroup.closed) {
                if (pTransGroup.transIds.isEmpty()) {
                    removeTransGroup(transGroupId);
                }
            }
            if (!result) {
                AppLogger.error("TransactionManager", "removeTransFromGroup no trans transId=" + transId +
                        " transGroupId=" + transGroupId);
            }
        } else {
            result = false;
        }

        return result;
    }


}
