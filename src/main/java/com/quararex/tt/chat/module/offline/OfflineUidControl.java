/*
 * Asks the server which uids have offline messages, and collects them over one or more pages under
 * a single transaction id. Each page is checked for a success flag and for the own id. Entries
 * with a nonzero role and uin are added once each. When the received count reaches the total, or a
 * page is empty, the list goes to the callback. A timeout or a failed check reports failure.
 */
package com.quararex.tt.chat.module.offline;

import de.greenrobot.event.EventBus;
import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.module.TransInfo;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.group.protocol.GroupMemberPageResponse;
import com.quararex.tt.group.protocol.GroupRoleEntry;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * 离线UID控制
 */
public class OfflineUidControl {

	final int timeoutSeconds = 60;

	/**
	 * Total entries received across pages, compared with each page's countA.
	 */
	int receivedCount = 0;

	long requestId = 0;
	ArrayList pendingUids = new ArrayList();

	OfflineUidCallback callback;

	public OfflineUidControl(OfflineUidCallback callback) {
		this.callback = callback;
		EventBus.getDefault().register(this);
	}

	/**
	 * After this, pendingUids is null, so requestOfflineUids must not be called again on this
	 * instance. Any tracked transaction is completed so that it cannot time out later.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
		callback = null;
		pendingUids.clear();
		pendingUids = null;
		releaseRequest();
	}

	private void releaseRequest() {
		if (requestId != 0) {
			TransactionManager.completeTrans(requestId);
			requestId = 0;
		}
	}

	public void requestOfflineUids() {
		pendingUids.clear();

		requestId = TransactionManager.nextTransId();
		TransactionManager.addTrans(requestId, timeoutSeconds);

		GroupChatSender.requestOfflineMsgCount(requestId);
	}

	public void onEvent(TransInfo evt) {
		if (requestId != 0 && requestId == evt.transId) {
			requestId = 0;
			callback.onUidsFailed();
		}
	}

	/**
	 * Each matching page completes the transaction first; when more pages are due, the same id is
	 * added again.
	 */
	public void onEvent(GroupMemberPageResponse response) {
		if (response.groupId == requestId) {
			TransactionManager.completeTrans(requestId);

			if (response.flag != 1) {
				AppLogger.error("OffLineUIdControl",
						"GroupGetOfflineMsgCountRsp error result = "
								+ response.flag);
				callback.onUidsFailed();
				return;
			}

			if (response.timeA != MessageInterface.getSelfImid()) {
				AppLogger.error("OffLineUIdControl",
						"onGetOfflineMsgListRsp error uid = " + response.timeA);
				callback.onUidsFailed();
				return;
			}

			// 返回的uid列表不为空时收集uid
			if (response.count != 0) {
				receivedCount += response.count;
				for (int i = 0; i < response.count; i++) {
					GroupRoleEntry user = response.entries[i];
					if (user != null) {
						// A zero role or zero uin is skipped, and contains keeps each uid only
						// once.
						if (user.role != 0 && user.uin != 0
								&& !pendingUids.contains(user.uin)) {
							pendingUids.add(user.uin);
						}
					}
				}
				// 请求数据传输完毕
				if (receivedCount >= response.countA) {
					requestId = 0;
					callback.onUidsLoaded(pendingUids);
				} else {
					TransactionManager.addTrans(requestId, timeoutSeconds);
				}
			} else {
				// An empty page ends the stage with whatever has been collected, which may be an
				// empty list.
				requestId = 0;
				callback.onUidsLoaded(pendingUids);
			}
		}
	}

}
