package com.quararex.tt.friendmsg.manager;

import android.os.Bundle;

import com.quararex.tt.friendmsg.dataprovider.CallLogItem;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.friendmsg.handler.FriendModule;

/**
 * Posts the screens' friend-message requests to the friend database thread; results come back as
 * FriendEventDispatcher events.
 */
public class MsgRecordManager {

	public static void loadRecords(int index, int count) {
		Bundle data = new Bundle();
		data.putInt("uIndex", index);
		data.putInt("uCount", count);
		FriendMsgDispatcher.send(17, data);
	}

	public static void markAllRead(int status) {
		Bundle data = new Bundle();
		data.putInt("uStatus", status);
		FriendMsgDispatcher.send(32, data);
	}

	/**
	 * Messages of the open conversation raise no notice.
	 */
	public static void setActiveChat(long sndaId, int msgType) {
		FriendModule.setActiveTask(sndaId, msgType);
	}

	public static void cancelNotification(long sndaId, int msgType, int status) {
		Bundle data = new Bundle();
		data.putLong("uSndaId", sndaId);
		data.putInt("nMsgType", msgType);
		data.putInt("uStatus", status);
		FriendMsgDispatcher.send(25, data);
	}

	/**
	 * The latest pageNum * pageSize messages with the friend.
	 */
	public static void queryMessages(long sndaId, int pageNum, int pageSize, int msgType) {
		Bundle data = new Bundle();
		data.putLong("uSndaId", sndaId);
		data.putInt("uIndex", 0);
		data.putInt("uCount", pageNum * pageSize);
		data.putInt("nMsgType", msgType);
		FriendMsgDispatcher.send(18, data);
	}

	public static void deleteMessage(long rowId) {
		Bundle data = new Bundle();
		data.putLong("uRowId", rowId);
		FriendMsgDispatcher.send(21, data);
	}

	public static void sendMessage(CallLogItem entry) {
		NearbyPersonRecord record = new NearbyPersonRecord();
		record.lastContactTime = entry.serverMsgId;
		record.netType = entry.friendSndaId;
		record.status = entry.msgType;
		record.level = entry.subType;
		record.nickname = entry.content;
		record.type = (short) entry.sendState;
		record.count = entry.sequence;
		record.extra2 = entry.contentLength;
		record.extra3 = entry.clientVersion;
		Bundle data = new Bundle();
		data.putSerializable("data0", record);
		FriendMsgDispatcher.send(80, data);
	}
}
