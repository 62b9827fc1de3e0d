/*
 * Collects the uins of a successful reply's profiles into an array and sends it to observers on
 * channel 28695 with code 6; timeouts and failures are ignored.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

public class FriendListSyncHandler extends UserInfoTemplate {

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onTimeout(long[] uins) {
    }

    @Override
    public void onSuccess(long[] uins, Object data) {
        FriendDetailListResponse ack = (FriendDetailListResponse) data;
        if (ack.count > 0) {
            FriendProfile[] blocks = ack.items;
            // The array is sized by count, not items.length, so a null profile leaves 0 in its
            // slot; with count 3 and item 1 null, observers get [uin0, 0, uin2].
            long[] moduleBlockedIds = new long[ack.count];
            for (int i = 0; i < ack.count; i++) {
            	FriendProfile b = blocks[i];
                if (b != null) {
                    moduleBlockedIds[i] = b.uin;
                }
            }
            FriendDataNotifier.notifyObservers(28695, 6, moduleBlockedIds);
        }
    }

    @Override
    public void onFail(long[] uins) {
    }

}
