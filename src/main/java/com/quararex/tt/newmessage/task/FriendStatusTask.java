/*
 * Handles a type 32 user-info result: it asks for a refresh only when the response's flag2 equals
 * 1, and ignores failure and timeout.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.event.FriendEvents;

public class FriendStatusTask extends UserInfoTemplate {

    @Override
    public void onFail(long[] account) {
        
    }

    @Override
    public void onSuccess(long[] account, Object obj) {
        FriendDetailListResponse response = (FriendDetailListResponse)obj;
        // Any other flag2 value, e.g. 0, leaves the list as it is; onResult has already saved the
        // profiles.
        if (response.flag2 == 1) {
            FriendEvents.notifyRefresh();
        }
    }

    @Override
    public void onTimeout(long[] account) {
        
    }

    @Override
    public boolean shouldSyncContacts() {
        return false;
    }

    @Override
    public int getType() {
        return 32; 
    }

}
