/*
 * Fetches message bodies for offline ids grouped by uid, one uid at a time. loadOfflineContent
 * splits each uid's sorted entries into ids to fetch (pendingIds) and a remainder (pendingMsgs).
 * requestContents then sends one request for a single uid under a new transaction id. Matching
 * responses are appended to contentMap until that uid's total is reached; the uid is then dropped
 * from pendingIds and the next one is requested. When pendingIds is empty, the callback gets
 * pendingMsgs and contentMap; a timeout, an error flag or a wrong self id reports failure instead.
 */
package com.quararex.tt.chat.module.offline;

import de.greenrobot.event.EventBus;
import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.module.TransInfo;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.group.protocol.GroupMemberDetailList;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 离线正文控制类
 */
public class OfflineContentControl {

	final int timeoutSeconds = 60;

	/**
	 * Transaction id of the request in flight; 0 means none is tracked, so timeouts for other ids
	 * are ignored.
	 */
	long pendingRequestId = 0;
	/**
	 * Counts the bodies received for the current uid. It is compared with each response's countA.
	 */
	int receivedCount = 0;

	/**
	 * uid to the entries left outside the fetched window; uid to ids still to fetch; uid to the
	 * bodies received so far.
	 */
	HashMap pendingMsgs = new HashMap();
	HashMap pendingIds = new HashMap();
	HashMap contentMap = new HashMap();

	OfflineContentCallback callback;

	public OfflineContentControl(OfflineContentCallback callback) {
		this.callback = callback;
		EventBus.getDefault().register(this);
	}

	public void release() {
		EventBus.getDefault().unregister(this);
		callback = null;
	}

	/**
	 * Entries are sorted by role, then msgId, so the last 20 are the highest in that order.
	 * Example: with 25 entries, len is 20 and from is 5, so indexes 5 to 24 are fetched and 0 to 4
	 * stay in pendingMsgs. With 8 entries, all move and the remainder is empty.
	 */
	private void buildNeedIdMap(HashMap offlineUids) {
		try {
			for (Map.Entry entry : (Set<Map.Entry>) offlineUids
					.entrySet()) {
				ArrayList<OfflineMsgEntry> remoteIdList = (ArrayList<OfflineMsgEntry>) entry
						.getValue();
				if (remoteIdList != null && remoteIdList.size() > 0) {
					OfflineMsgComparator comparator = new OfflineMsgComparator();
					try {
						Collections.sort(remoteIdList, comparator);
					} catch (Exception ex) {
						// 排序失败时保持原顺序
					}
					long currentUid = (Long) entry.getKey();
					int size = remoteIdList.size();
					int len = remoteIdList.size() > 20 ? 20 : remoteIdList
							.size();
					int from = size - len;
					List<OfflineMsgEntry> lastList = new ArrayList<OfflineMsgEntry>();
					lastList.addAll(remoteIdList.subList(from,
							remoteIdList.size()));
					// remove() matches by equals (status, uin, msgId), so an earlier entry equal
					// to a fetched one is dropped from the remainder as well.
					for (OfflineMsgEntry msg : lastList) {
						remoteIdList.remove(msg);
					}

					// 剩余消息中第一条level为16的也需要取正文
					for (OfflineMsgEntry msg : remoteIdList) {
						// The first level-16 entry of the remainder also has its body fetched, but
						// it stays in the remainder list too.
						if (msg.level == 16) {
							if (!lastList.contains(msg)) {
								lastList.add(0, msg);
							}
							break;
						}
					}

					ArrayList needIds = new ArrayList();

					for (OfflineMsgEntry msg : lastList) {
						// A msgId of 0 is skipped, so needIds can be shorter than lastList.
						if (msg != null && msg.msgId != 0) {
							needIds.add(msg.msgId);
						}
					}
					pendingMsgs.put(currentUid, remoteIdList);
					pendingIds.put(currentUid, needIds);
				}
			}
		} catch (Exception e) {
			AppLogger.error("OffLineMsgContentControl",
					"initNeedGetContentIdMap error " + e.getMessage());
		}
	}

	/**
	 * Only the first uid in the map's iteration order is requested; the break stops the loop, and
	 * later uids are requested from the response handler once this one is complete.
	 */
	private void requestContents(HashMap offlineIds) {
		if (offlineIds == null) {
			return;
		}
		for (Map.Entry entry : (Set<Map.Entry>) offlineIds.entrySet()) {
			long currentUid = (Long) entry.getKey();
			ArrayList<Long> ids = (ArrayList<Long>) entry.getValue();
			long[] pendingIds = new long[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				pendingIds[i] = ids.get(i);
			}
			pendingRequestId = TransactionManager.nextTransId();
			TransactionManager.addTrans(pendingRequestId, timeoutSeconds);

			GroupChatSender.requestMsgContentById(pendingRequestId, currentUid,
					pendingIds);
			break;
		}
	}

	public void loadOfflineContent(HashMap offlineIds) {

		buildNeedIdMap(offlineIds);

		requestContents(pendingIds);

	}

	/**
	 * When the connection is not ready, failure is reported at once and no request is sent.
	 * Otherwise the given map replaces pendingIds by reference, and it is drained as uids
	 * complete.
	 */
	public void startContentRequest(HashMap pendingsMsgIds) {
		if (!MessageInterface.isConnReadyLoose()) {
			callback.onOfflineFailed();
		} else {
			this.pendingIds = pendingsMsgIds;
			requestContents(this.pendingIds);
		}
	}

	/**
	 * The transaction manager posts this on timeout; it counts only for the request tracked here.
	 */
	public void onEvent(TransInfo evt) {
		if (pendingRequestId != 0 && pendingRequestId == evt.transId) {
			pendingRequestId = 0;
			callback.onOfflineFailed();
		}
	}

	public void onEvent(GroupMemberDetailList response) {
		// The response carries the transaction id in groupId.
		if (response.groupId == pendingRequestId) {
			TransactionManager.completeTrans(pendingRequestId);
			if (response.flag != 1) {
				AppLogger.error("OffLineMsgContentControl",
						"GroupGetOfflineMsgCountRsp error result = "
								+ response.flag);
				callback.onOfflineFailed();
				return;
			} else {
				if (response.timeA != MessageInterface.getSelfImid()) {
					AppLogger.error("OffLineMsgContentControl",
							"onGetOfflineMsgListRsp error uid = "
									+ response.timeA);
					callback.onOfflineFailed();
					return;
				}

				if (response.count != 0) {
					ArrayList pos = new ArrayList();
					// Example: with countA 50 and pages of 20, 20 and 10, the total reaches 50 on
					// the third page. Then the counter is reset so the next uid starts at 0.
					receivedCount += response.count;

					for (int i = 0; i < response.count; i++) {
						MsgDetail entry = response.members[i];
						if (entry != null) {
							pos.add(entry);
						}
					}

					ArrayList contentList = (ArrayList) contentMap
							.get(response.timeB);
					if (contentList == null) {
						contentList = new ArrayList();
					}
					contentList.addAll(pos);
					contentMap.put(response.timeB, contentList);

					if (receivedCount >= response.countA) {
						// Long.valueOf matches the boxed Long keys that pendingIds was filled
						// with.
						pendingIds.remove(Long.valueOf(response.timeB));
						receivedCount = 0;

						if (pendingIds.size() > 0) {
							// 继续请求剩余的正文
							requestContents(pendingIds);
						} else {
							callback.onOfflineLoaded(pendingMsgs, contentMap);
						}
					} else {
						// The same id is registered again so that the next page gets a new timeout
						// window.
						TransactionManager.addTrans(pendingRequestId,
								timeoutSeconds);
					}
				}
			}
		}
	}
}
