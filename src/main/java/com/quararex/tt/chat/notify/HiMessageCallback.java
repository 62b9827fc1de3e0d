/*
 * Handles a user-info lookup by writing its outcome into the map given at construction, keyed by
 * the first requested id: 2 on success, 3 on timeout or failure. On success it also forwards the
 * first returned item's uin to FriendEvents.notifyIMId. getType reports the public state field,
 * which starts at 0.
 */
package com.quararex.tt.chat.notify;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

import java.util.Map;

public class HiMessageCallback extends UserInfoTemplate
{
	public int state = 0;
	private Map pendingMap;

	public HiMessageCallback(Map pendingMap) {
		this.pendingMap = pendingMap;
	}

	@Override
	public int getType() {
		return this.state;
	}

	@Override
	public void onTimeout(long[] ids) {
		if ((ids != null) && (ids.length > 0)) {
			this.pendingMap.put(Long.valueOf(ids[0]), Integer.valueOf(3));
		}
	}

	@Override
	public void onSuccess(long[] ids, Object obj) {
		
		if ((ids != null) && (ids.length > 0))
			pendingMap.put(Long.valueOf(ids[0]), Integer.valueOf(2));
		
		// obj must be a FriendDetailListResponse; an empty items array sends no event.
		FriendDetailListResponse response = (FriendDetailListResponse) obj;
		if (response.items.length > 0 && response.items[0] != null)
			FriendEvents.notifyIMId(response.items[0].uin);
		
	}

	@Override
	public void onFail(long[] ids) {
		if ((ids != null) && (ids.length > 0))
			pendingMap.put(Long.valueOf(ids[0]), Integer.valueOf(3));
		
	}
}
