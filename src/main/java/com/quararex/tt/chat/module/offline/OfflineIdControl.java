/*
 * Fetches offline message ids for a list of uids, at most 64 uids per request. The uid list is
 * used up by each request. Every response whose groupId matches the current transaction id adds
 * its entries to idMsgs, grouped by uin. While uids remain, the next batch is sent; after that,
 * the map is handed to the callback. A timeout, an error flag or a self-id mismatch reports
 * failure.
 */
package com.quararex.tt.chat.module.offline;

import de.greenrobot.event.EventBus;
import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.module.TransInfo;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.group.protocol.GroupAdminListResponse;
import com.quararex.tt.group.protocol.GroupMemberEntry;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 离线ID控制
 */
public class OfflineIdControl {

	final int timeoutSeconds = 60;

	long requestId = 0;
	ArrayList pendingUids = new ArrayList();
	HashMap idMsgs = new HashMap();
	OfflineIdCallback callback;

	public OfflineIdControl(OfflineIdCallback callback) {
		this.callback = callback;
		EventBus.getDefault().register(this);
	}

	public void release() {
		EventBus.getDefault().unregister(this);
		callback = null;
	}

	/**
	 * idMsgs is cleared so that results from an earlier run are not mixed in. The given list is
	 * kept by reference and emptied as batches go out.
	 */
	public void setPendingUids(ArrayList pendingUids) {
		this.idMsgs.clear();
		this.pendingUids = pendingUids;
		requestIds(this.pendingUids);
	}

	/**
	 * Example: 150 uids are sent as batches of 64, 64 and 22. Each sent uid is removed through the
	 * iterator, so an empty list is what marks the last batch.
	 */
	public void requestIds(ArrayList pendingUids) {
		if (pendingUids == null || pendingUids.size() == 0) {
			return;
		}
		requestId = TransactionManager.nextTransId();
		TransactionManager.addTrans(requestId, timeoutSeconds);

		// 每次最多请求64个
		int count = 64;
		if (pendingUids.size() <= count) {
			count = pendingUids.size();
		}
		long[] accounts = new long[count];
		Iterator iterator = pendingUids.iterator();
		for (int i = 0; iterator.hasNext() && i < count; i++) {
			accounts[i] = (long) (Long) iterator.next();
			iterator.remove();
		}

		GroupChatSender.requestOfflineMsgIdList(requestId, accounts);

	}

	/**
	 * Entries are grouped by uin. A duplicate, judged by equals on status, uin and msgId, is
	 * stored only once.
	 */
	private void cacheMsgId(GroupMemberEntry remoteMsg) {
		if (null != remoteMsg) {
			ArrayList msgList = (ArrayList) idMsgs.get(remoteMsg.uin);
			if (msgList == null) {
				msgList = new ArrayList();
			}
			OfflineMsgEntry entry = new OfflineMsgEntry(remoteMsg);
			if (!msgList.contains(entry)) {
				msgList.add(entry);
			}
			idMsgs.put(remoteMsg.uin, msgList);
		}
	}

	/**
	 * Timeout for the tracked request: it is cleared and failure is reported.
	 */
	public void onEvent(TransInfo evt) {
		if (requestId != 0 && requestId == evt.transId) {
			requestId = 0;
			callback.onIdsFailed();
		}
	}

	public void onEvent(GroupAdminListResponse response) {

		if (response.groupId == requestId) {
			TransactionManager.completeTrans(requestId);
			if (response.flag != 1) {
				AppLogger.error("OffLineMsgIdControl",
						"GroupGetOfflineMsgIdListRsp error result = "
								+ response.flag);
				callback.onIdsFailed();
				return;
			}

			if (response.time != MessageInterface.getSelfImid()) {
				AppLogger.error("OffLineMsgIdControl",
						"GroupGetOfflineMsgIdListRsp error uid = "
								+ response.time);
				callback.onIdsFailed();
				return;
			}

			if (response.count != 0) {
				for (int i = 0; i < response.count; i++) {
					cacheMsgId(response.admins[i]);
				}
			}

			// More uids remain, so the next batch is requested. The map is delivered only on the
			// last response, and only if isOwnerVisible is set on it.
			if (this.pendingUids != null && this.pendingUids.size() > 0) {
				requestIds(pendingUids);
			} else {
				if (response.isOwnerVisible == true) {
					callback.onIdsLoaded(idMsgs);
				}
			}
		}
	}
}
