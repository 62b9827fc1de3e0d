package com.quararex.tt.friendmsg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.friendmsg.manager.MsgRecordManager;

import java.util.ArrayList;

/**
 * Applies friend-message events to the conversation screen: 1 a page of history, 3 a change of
 * the friend's state, 4 a delete result, and the receive, receipt and send events reload the
 * loaded pages.
 */
class MessageHandler extends Handler {

	final FriendComposeMessageActivity activity;

	MessageHandler(FriendComposeMessageActivity activity) {
		this.activity = activity;
	}

	private void reload() {
		MsgRecordManager.queryMessages(activity.friendSndaId, activity.pageNum, activity.pageSize,
				activity.msgSource);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.peekData();
		switch (msg.what) {
		case 1:
			if (data != null && data.getLong("uSndaId") == activity.friendSndaId) {
				activity.historyAdapter.setData((ArrayList) data.getSerializable("data0"));
				activity.historyAdapter.notifyDataSetChanged();
				activity.updateQueryMoreButton();
			}
			break;
		case 3:
			activity.updateContactStatus(activity.friendSndaId);
			activity.historyAdapter.notifyDataSetChanged();
			break;
		case 4:
			// 删除后把暂存的内容放回编辑框
			if (data != null && activity.hasPendingCopy && data.getLong("uId") == activity.pendingMsgId) {
				activity.hasPendingCopy = false;
				activity.editText.setText(activity.pendingContent);
				activity.editText.setSelection(activity.editText.length());
			}
			reload();
			break;
		case 65649:
			NearbyPersonRecord record = data == null ? null : (NearbyPersonRecord) data.getSerializable("data0");
			if (record != null && record.netType == activity.friendSndaId) {
				reload();
			}
			break;
		case 65650:
		case 65652:
		case 65653:
			reload();
			break;
		}
	}
}
