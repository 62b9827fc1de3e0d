/*
 * On success, hands the handler's own payload field, not the reply data, to FriendEventDispatcher
 * as a received nearby-person record.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;

public class RecvMessageHandler extends UserInfoTemplate {

    @Override
    public int getMsgType() {
        return 2;
    }

    @Override
    public void onTimeout(long[] uins) {
    }

    @Override
    public void onSuccess(long[] uins, Object data) {
        // If no payload has been set, success sends nothing.
        if (payload != null) {
            FriendEventDispatcher.onEventRecMsg((NearbyPersonRecord) payload);
        }
    }

    @Override
    public void onFail(long[] uins) {
    }

}
