/*
 * Receives the bind transaction's friend-info reply and forwards it through WeiboPacket to
 * WeiboManager.handleFriendInfo.
 */
package com.quararex.tt.weibo.api;

import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.makefriend.FriendInfoCallback;

public class BindResultCallback implements FriendInfoCallback{

	
	@Override
	public void onFriendInfo(long transId, FriendOptionRecord friendInfo) {
		WeiboPacket.handleFriendInfo(transId, friendInfo);
	}

}
