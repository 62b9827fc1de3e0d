/*
 * When a successful reply has flag2 equal to 1, marks the requested uins as finished in
 * FriendModule with true. Other replies, timeouts and failures do nothing.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friendmsg.handler.FriendModule;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

public class FriendNotifyHandler extends UserInfoTemplate {

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public void onTimeout(long[] uins) {
    }

    @Override
    public void onSuccess(long[] uins, Object data) {	
    	FriendDetailListResponse ack = (FriendDetailListResponse)data;
        if (ack.flag2 == 1) {
            // Passes the uins from the original request, not the ones in the reply.
            FriendModule.notifyIdsFinished(uins, true);
        }
    }


    @Override
    public void onFail(long[] uins) {
    }

    @Override
    public boolean shouldSyncBlack() {
        return false;
    }


}
