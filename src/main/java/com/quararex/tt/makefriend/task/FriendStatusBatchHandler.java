/*
 * Gathers the uins of a successful reply's profiles and sends them to observers on channel 28722
 * with code 2; timeouts and failures are ignored.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

public class FriendStatusBatchHandler extends UserInfoTemplate {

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
        if (ack.count > 0) {
            FriendProfile[] blocks = ack.items;
            // The length follows count, not items.length, and a null profile keeps 0 in its slot,
            // so a zero entry marks a missing profile.
            long[] moduleBlockedIds = new long[ack.count];
            for (int i = 0; i < ack.count; i++) {
            	FriendProfile b = blocks[i];
                if (b != null) {
                	moduleBlockedIds[i] = b.uin;
                }
            }
            FriendDataNotifier.notifyObservers(
                28722, 
                2, moduleBlockedIds);
        }
    }

	@Override
	public void onFail(long[] uins) {
	}

}
