/*
 * Reports a successful profile query to observers on channel 32800 with code 0; timeouts and
 * failures do nothing.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;

public class ProfileQueryHandler extends UserInfoTemplate {

    @Override
    public int getMsgType() {
        return 8;
    }

    @Override
    public void onTimeout(long[] uins) {
    }

    @Override
    public void onSuccess(long[] uins, Object data) {
    	
    	FriendDetailListResponse ack = (FriendDetailListResponse)data;
         // Only the first profile is used, and observers receive its uin boxed as a Long.
         if (ack.items != null && ack.items.length > 0 && ack.items[0] != null) {
             FriendDataNotifier.notifyObservers(32800, 0,
                     Long.valueOf(ack.items[0].uin));
         }
    }


    @Override
    public void onFail(long[] uins) {
    }

    /**
     * Returns false, so the template skips requestUserBaseInfo after success. The picture-token
     * request still runs, because shouldUpdateMfData keeps its default of true.
     */
    @Override
    public boolean shouldUpdateProvider() {
        return false;
    }
}
