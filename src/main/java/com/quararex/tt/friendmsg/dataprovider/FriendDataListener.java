package com.quararex.tt.friendmsg.dataprovider;

/**
 * A screen that follows the friend data events (FriendEventDispatcher's codes and payloads);
 * FriendMsgRegistry registers it.
 */
public interface FriendDataListener {
	void onDataChanged(int action, int nSubType, Object data);
}
