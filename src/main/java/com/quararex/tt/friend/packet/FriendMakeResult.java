package com.quararex.tt.friend.packet;

import com.quararex.tt.friend.protocol.FriendOperationExtra;
import com.quararex.tt.friend.protocol.FriendOperationItem;

public class FriendMakeResult {
	public int type;
	public FriendOperationItem[] items;
	public FriendOperationExtra extra;
	public int value;
}
