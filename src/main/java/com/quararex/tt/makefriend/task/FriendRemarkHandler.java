/*
 * Reports a successful reply to observers on channel 28722 with code 3, passing the first
 * profile's uin; timeouts and failures are silent.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

public class FriendRemarkHandler extends UserInfoTemplate {

	@Override
	public int getType() {
		return 16;
	}

	@Override
	public void onTimeout(long[] uins) {
	}

	@Override
	public void onSuccess(long[] uins, Object data) {

        FriendDetailListResponse ack = (FriendDetailListResponse)data;
         // Observers receive the first profile's uin as a Long. Later items in the reply are
         // ignored.
         if (ack.items != null && ack.items.length > 0 && ack.items[0] != null) {
             FriendDataNotifier.notifyObservers(28722, 3,
            		 Long.valueOf(ack.items[0].uin));
         }
	}

	@Override
	public void onFail(long[] uins) {
	}

}
