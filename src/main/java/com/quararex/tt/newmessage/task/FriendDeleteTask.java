/*
 * Handles a type 2 user-info result by reporting the first returned uin; timeout and failure do
 * nothing.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.event.FriendEvents;

public class FriendDeleteTask extends UserInfoTemplate {

    @Override
    public void onFail(long[] account) {
        // do nothing
        
    }

    @Override
    public void onSuccess(long[] account, Object obj) {
        FriendDetailListResponse response = (FriendDetailListResponse)obj;
        if (response.items.length > 0 && response.items[0] != null) {
            FriendEvents.notifyIMId(response.items[0].uin);
        }
    }

    @Override
    public void onTimeout(long[] account) {
        // do nothing
        
    }
    
    /**
     * Returning false makes onResult skip the contact check, while the default black-list picture
     * request still runs.
     */
    @Override
    public boolean shouldSyncContacts() {
        return false;
    }


    @Override
    public int getType() {
        return 2; 
    }

}
