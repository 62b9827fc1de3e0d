package com.quararex.tt.newmessage.callback;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

/**
 * Reply to a profile query: the base class stores the profiles, then the queried id is announced.
 */
public class ContactQueryCallback extends UserInfoTemplate {

	@Override
	public void onFail(long[] account) {
	}

	@Override
	public void onSuccess(long[] account, Object obj) {
		FriendDetailListResponse response = (FriendDetailListResponse) obj;
		if (response.items[0] != null) {
			FriendEvents.notifyIMId(response.items[0].uin);
		}
	}

	@Override
	public void onTimeout(long[] account) {
	}

	@Override
	public int getType() {
		return 2;
	}
}
