/*
 * Static registry of in-flight requests keyed by transaction id. Callers take an id from
 * nextTransId and register it with data, type and timeout, optionally in a group created
 * beforehand. When a reply arrives they remove it with finishTransaction. checkTimeouts expires
 * stale entries and reports them through the entry's listener or, by type, through
 * FriendEventDispatcher or FriendDataNotifier. Per-type counters, a byte sequence and a byte-keyed
 * value map are kept alongside.
 */
package com.quararex.tt.friendmsg.handler;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.newmessage.account.EventPoster;
import com.quararex.tt.util.AppLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionManager {

	static long transIdCounter = 0;
	static ConcurrentHashMap pendingTransactions = new ConcurrentHashMap();
	/**
	 * Both caps are checked with >, so up to 5001 transactions or 1001 groups can be stored before
	 * adds are refused.
	 */
	static int maxPendingTrans = 5000;
	static int maxPendingGroups = 1000;
	static byte seqCounter = 0;
	static int transIdOffset = 20;
	static HashMap typeLastValues = new HashMap();
	static ConcurrentHashMap transTypeCounts = new ConcurrentHashMap();
	static ConcurrentHashMap transactionGroups = new ConcurrentHashMap();
	static int defaultErrorCode = 96;
	/**
	 * Used by addTransactionWithData; checkTimeouts compares it with the difference of two
	 * currentTimeSeconds readings.
	 */
	static int defaultTimeout = 40;

	static {
		transIdCounter = transIdOffset;
	}

	/**
	 * 对transId的特殊处理
	 */
	public static synchronized long nextTransId() {
		// The counter starts at 20, and ids up to 20 are skipped. The first call returns 21,
		// and after 65535 the low bits wrap, which comes out as 21 again.
		long result = 0xFFFF & transIdCounter++;

		while (result <= transIdOffset) {
			result = 0xFFFF & transIdCounter++;
		}
		return result;
	}

	/**
	 * A type never set, or removed by removeTypeValue, reads as 0.
	 */
	public static synchronized long getTypeValue(byte type) {
		long result = 0;

		if (typeLastValues.containsKey(type)) {
			result = (Long) typeLastValues.get(type);
		}
		return result;
	}

	public static synchronized void setTypeValue(byte type, long value) {
		typeLastValues.put(type, value);
	}

	public static void addTransaction(long aTransId, int timeout) {
		addTransactionFull(aTransId, 0, 0, null, timeout, null, 0L);
	}

	public static void addTransactionWithData(long aTransId, int type,
			int reqType, Object data) {

		int timeout = defaultTimeout;
		addTransactionWithListener(aTransId, type, reqType, data, timeout,
			null);
	}

	public static void addTransactionWithListener(long aTransId, int type,
			int reqType, Object data, int timeout,
			TransactionListener listener) {
		addTransactionFull(aTransId, type, reqType, data, timeout, listener,
			0L);
	}

	public static void addTransactionFull(long aTransId, int type, int reqType,
			Object data, int timeout, TransactionListener listener,
			long transGroupId) {
		// Over the cap the request is only logged: nothing is stored and the caller is not told.
		if (pendingTransactions.size() > maxPendingTrans) {
			AppLogger.error("TransactionManager", (new StringBuilder())
				.append("AddTrans pending Trancation ").append(
					pendingTransactions.size()).toString());
		} else {
			Transaction localTrans = new Transaction();
			localTrans.transId = aTransId;
			localTrans.groupId = transGroupId;
			localTrans.type = type;
			localTrans.extra = reqType;
			localTrans.startTime = DataUtil.currentTimeSeconds();
			localTrans.data = data;
			localTrans.timeoutMs = timeout;
			localTrans.listener = listener;
			if (transGroupId != 0L) {
				// The group must already exist via createTransactionGroup; otherwise an error is
				// logged, but the transaction is still stored with that groupId set.
				addTransToGroup(aTransId, transGroupId);
			}
			// The count is raised under type, while finishTransaction lowers the count under
			// whatever reqType it receives.
			incrTransType(type);
			pendingTransactions.put(aTransId, localTrans);
			FriendModule.clearNearby();
		}
	}

	/**
	 * 增加transaction为一个group
	 */
	@SuppressWarnings("unchecked")
	private static boolean addTransToGroup(long transId, long transGroupId) {
		boolean result = false;
		TransactionGroup group = (TransactionGroup) transactionGroups
			.get(transGroupId);

		if (group != null) {
			result = group.transIds.add(transId);
		} else {
			AppLogger.error("TransactionManager", (new StringBuilder())
				.append("addTransToGroup error transId=").append(transId)
				.append(" transGroupId=").append(transGroupId).toString());
		}
		return result;
	}

	/**
	 * 对seqCounter重新编号
	 */
	public static synchronized byte nextSeq() {
		// Increment, then mask and cast: 127 becomes -128, and -1 becomes 0, which is bumped to 1,
		// so results cycle through every byte value except 0.
		seqCounter = (byte) (0xFF & ++seqCounter);

		if (seqCounter == 0) {
			seqCounter++;
		}
		return seqCounter;
	}

	public static Object getTransData(long aTransId) {
		Transaction localTrans = (Transaction) pendingTransactions
			.get(aTransId);

		if (localTrans == null) {
			return null;
		} else {
			return localTrans.data;
		}
	}

	public static synchronized void removeTypeValue(byte type) {
		typeLastValues.remove(type);
	}

	public static void createTransactionGroup(long transGroupId, int type,
			int aType, Object data, boolean removeWhenEmpty) {
		if (transactionGroups.size() > maxPendingGroups) {
			AppLogger.error("TransactionManager", (new StringBuilder())
				.append("AddTrans pending Trancation Group ").append(
					transactionGroups.size()).toString());
		} else {
			TransactionGroup localTransGroup = new TransactionGroup();
			localTransGroup.groupId = transGroupId;
			localTransGroup.type = type;
			localTransGroup.subType = aType;
			localTransGroup.data = data;
			localTransGroup.removeWhenEmpty = removeWhenEmpty;
			transactionGroups.put(transGroupId, localTransGroup);
		}
	}

	/**
	 * Groups made here drop themselves once their last member finishes.
	 */
	public static void createTransactionGroupSimple(long aTransId, int type,
			int reqType, Object data) {

		boolean removeWhenEmpty = true;
		createTransactionGroup(aTransId, type, reqType, data, removeWhenEmpty);
	}

	/**
	 * @see #finishTransaction(long aTransId, int reqType)
	 */
	public static boolean completeTransaction(long aTransId) {

		// Passes reqType 0, so only a count kept under type 0 is lowered.
		return finishTransaction(aTransId, 0);
	}

	static synchronized boolean decrTransType(int reqType) {
		boolean result = false;

		AppLogger.debug("TransactionManager",
			(new StringBuilder()).append(
				"descTransType uTransType:").append(reqType).toString());
		// Only types seen by incrTransType are decremented; counts have no floor, so extra
		// finishes drive them negative. Returns false for an unseen type.
		Integer typeCount = (Integer) transTypeCounts.get(reqType);
		if (typeCount != null) {
			transTypeCounts.put(reqType, typeCount - 1);
			result = true;
		}
		return result;
	}

	static synchronized void incrTransType(int uTransType) {
		AppLogger.debug("TransactionManager",
			(new StringBuilder()).append(
				"incrTransType uTransType:").append(uTransType).toString());
		Integer uTypeCount = (Integer) transTypeCounts.get(uTransType);
		if (uTypeCount == null) {
			uTypeCount = Integer.valueOf(1);
		} else {
			uTypeCount = Integer.valueOf(uTypeCount + 1);
		}
		transTypeCounts.put(uTransType, uTypeCount);
	}

	/**
	 * 把Transaction从pending列表中去除
	 */
	public static boolean finishTransaction(long aTransId, int reqType) {
		boolean result = false;
		Transaction localTrans = (Transaction) pendingTransactions
			.get(aTransId);

		if (localTrans != null) {
			long transGroupId = localTrans.groupId;
			if (transGroupId != 0L) {
				removeTransFromGroup(aTransId, transGroupId);
			}

			pendingTransactions.remove(aTransId);
			// Returns false for an unknown id, and also when reqType was never counted, even
			// though the entry was removed.
			result = decrTransType(reqType);
		}
		return result;
	}

	public static Transaction getTransaction(long aTransId) {
		return (Transaction) pendingTransactions.get(aTransId);
	}

	private static boolean removeTransFromGroup(long transId, long transGroupId) {
		boolean result = false;
		TransactionGroup transGroup = (TransactionGroup) transactionGroups
			.get(transGroupId);

		if (transGroup != null) {
			result = transGroup.transIds.remove(transId);
			// With removeWhenEmpty, removing the last member drops the group, so later adds under
			// that group id fail until it is recreated.
			if (result && transGroup.removeWhenEmpty
					&& transGroup.transIds.isEmpty())
				removeTransactionGroup(transGroupId);
			if (!result) {
				AppLogger.error("TransactionManager", (new StringBuilder())
					.append("removeTransFromGroup no trans transId=").append(
						transId).append(" transGroupId=").append(
						transGroupId).toString());
			}
		}
		return result;
	}

	/**
	 * 1.如果事务超时，则通过监听器或默认方式通知结果
	 * 2.从pending队列中，移出这个事务，从pending计数器中减少一个
	 */
	static boolean checkTimeouts() {
		boolean result = false;
		Iterator iterator = pendingTransactions
			.entrySet().iterator();
		// True when anything was pending at the start, not whether anything expired.
		result = pendingTransactions.size() > 0;
		// 循环pending队列
		while (iterator.hasNext()) {
			// The ConcurrentHashMap iterator tolerates finishTransaction removing entries during
			// the loop.
			Transaction localTrans = (Transaction) ((Map.Entry) iterator.next()).getValue();
			if (localTrans != null) {
				// 已超过预定时长，事务超时
				long curTime = DataUtil.currentTimeSeconds();
				// Example: with startTime 100 and timeoutMs 40, the entry expires on the first
				// check at second 141 or later.
				if (curTime - localTrans.startTime > localTrans.timeoutMs) {
					// A listener takes precedence; without one, type 1 is reported as a failed
					// send, type 2 as a query result of 1, and any other type through
					// FriendDataNotifier with code 96 plus an EventPoster event carrying the
					// transaction.
					if (localTrans.listener != null) {
						localTrans.listener.onTransactionResult(
							localTrans.transId, localTrans.type,
							localTrans.extra, localTrans.data);
					} else if (localTrans.type == 1) {
						FriendEventDispatcher.notifySendResult(false,
							(NearbyPersonRecord) localTrans.data);
					} else if (localTrans.type == 2) {
						FriendEventDispatcher.notifyQueryResult(
							localTrans.transId, 1,
							(NearbyQuery) localTrans.data);
					} else {
						FriendDataNotifier.notifyObservers(localTrans.extra,
							defaultErrorCode, Integer.valueOf(0));
						EventPoster.getInstance().postEvent(localTrans);
					}
					// Passing type as reqType offsets the count added by incrTransType; for type
					// 2, notifyQueryResult has already removed the entry, so this call returns
					// false.
					finishTransaction(localTrans.transId, localTrans.type);
					// The record is out of the map by now; its data reference is dropped too.
					localTrans.data = null;
				}
			}
		}
		return result;
	}

	public static boolean isTransactionOfType(long aTransId, int type) {
		boolean result = false;
		Transaction localTrans = (Transaction) pendingTransactions
			.get(aTransId);
		if (localTrans != null) {
			result = localTrans.type == type;
		}

		return result;
	}

	public static long getTransGroupId(long transId) {
		Transaction trans = (Transaction) pendingTransactions.get(transId);
		// 0 means no group, matching the 0L that addTransactionFull treats as ungrouped.
		return trans == null ? 0L : trans.groupId;
	}

	public static int getGroupSize(long transGroupId) {
		TransactionGroup transGroup = (TransactionGroup) transactionGroups
			.get(transGroupId);
		return transGroup != null ? transGroup.transIds.size() : 0;
	}

	public static void removeTransactionGroup(long uTransGroupId) {
		transactionGroups.remove(uTransGroupId);
	}

	public static Object getGroupData(long transGroupId) {
		TransactionGroup localTransGroup = (TransactionGroup) transactionGroups
			.get(transGroupId);
		return localTransGroup == null ? null : localTransGroup.data;
	}
}
