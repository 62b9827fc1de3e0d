package com.quararex.tt.friendmsg.dataprovider;

import java.io.Serializable;

/**
 * One row of friend_message as the screens show it. In a conversation list fromId and toId hold
 * the two parties, picked by direction (1 sent, 2 received).
 */
public class CallLogItem implements Serializable {
	public long id;
	public long serverMsgId;
	public short msgType;
	public short subType;
	public long friendSndaId;
	public long fromId;
	public long toId;
	public int direction;
	public int sendState;
	public int readState;
	public int sequence;
	public String content;
	public int contentLength;
	public int clientVersion;
	public long time;
	public short itemType;
	public int unreadCount;
}
