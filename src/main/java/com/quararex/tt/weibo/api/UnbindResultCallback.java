package com.quararex.tt.weibo.api;

import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.makefriend.FriendInfoCallback;

/**
 * Forwards friend-info replies for an unbind transaction to WeiboManager.
 */
public class UnbindResultCallback implements FriendInfoCallback {

	@Override
	public void onFriendInfo(long transId, FriendOptionRecord friendInfo) {
		WeiboManager.getInstance().handleUnbindInfo(transId, friendInfo);
	}

}
