package com.quararex.tt.chat.module.roam;

import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.chat.module.TimeoutTask;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.SearchResult;

import java.util.ArrayList;

/**
 * Fetches the contents of single-chat messages by id from the server. The replies, which may come
 * in several pages, are collected until the end flag and handed to the listener once; after a
 * failed reply or a timeout the listener hears onNoData.
 */
public class RoamMsgContentGetter extends TimeoutTask {

	private RoamMsgContentListener listener;
	private long transId;
	private final ArrayList details = new ArrayList();

	public RoamMsgContentGetter(RoamMsgContentListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false, and sends nothing, for an empty list or while the message layer is not
	 * ready.
	 */
	public boolean submitIds(ArrayList ids) {
		if (ids == null || ids.size() == 0 || !MessageInterface.isFriLoggedIn()) {
			unregister();
			return false;
		}
		Long[] msgIds = new Long[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			msgIds[i] = (Long) ids.get(i);
		}
		transId = startTimer();
		SingleChatNetWork.sendGetRoamMsgContentReq(transId, msgIds);
		return true;
	}

	public void onEvent(SearchResult result) {
		if (!matchesToken(result.seqId)) {
			return;
		}
		if (result.result != 1) {
			finish(null);
			return;
		}
		if (result.items != null) {
			for (MsgDetail msg : result.items) {
				if (msg != null) {
					details.add(msg);
				}
			}
		}
		if (result.flags == 1) {
			finish(details);
		}
	}

	@Override
	protected void onTimeout() {
		finish(null);
	}

	private void finish(ArrayList result) {
		stopTimer();
		unregister();
		RoamMsgContentListener l = listener;
		listener = null;
		if (l == null) {
			return;
		}
		if (result == null) {
			l.onNoData();
		} else {
			l.onIdsLoaded(result);
		}
	}
}
