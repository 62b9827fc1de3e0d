/*
 * Holds one sync record built from either a group status response or session stats, copying each
 * source field by position into msgType, threadId, subId, createTime, updateTime and version.
 */
package com.quararex.tt.chat.module;

import com.quararex.tt.group.protocol.GroupStatusResponse;
import com.quararex.tt.newmessage.packet2.SessionStats;

import java.io.Serializable;

public class ChatSyncRecord implements Serializable {

	public int msgType;
	public long threadId;
	public long subId;
	public long createTime;
	public long updateTime;
	public long version;

	public ChatSyncRecord(GroupStatusResponse response) {
		this.msgType = response.status;
		this.threadId = response.timeA;
		this.subId = response.timeB;
		this.createTime = response.timeC;
		this.updateTime = response.timeD;
		this.version = response.timeE;
	}

	public ChatSyncRecord(SessionStats stats) {
		this.msgType = stats.count;
		this.threadId = stats.createTime;
		// Session stats carry no second id, so this constructor always sets subId to 0.
		this.subId = 0;
		this.createTime = stats.updateTime;
		this.updateTime = stats.lastTime;
		this.version = stats.expireTime;
	}

}
