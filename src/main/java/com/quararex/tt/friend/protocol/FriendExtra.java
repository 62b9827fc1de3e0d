package com.quararex.tt.friend.protocol;

import java.io.Serializable;

public class FriendExtra implements Serializable {
	public long uin;
	public byte type;
	public short groupId;
	public int priority;
	public int groupCount;
}
