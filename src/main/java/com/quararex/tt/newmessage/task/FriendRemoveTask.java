/*
 * Handles a type 2 user-info result by reporting the uin of the first returned profile; failure
 * and timeout are ignored.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.event.FriendEvents;

public class FriendRemoveTask extends UserInfoTemplate {

    @Override
    public void onFail(long[] account) {
        // do nothing
        
    }

    @Override
    public void onSuccess(long[] account, Object obj) {
        FriendDetailListResponse response = (FriendDetailListResponse)obj;
        // Only the first item is read, when there is one.
        if (response.items.length > 0 && response.items[0] != null) {
            FriendEvents.notifyIMId(response.items[0].uin);
        }
    }

    @Override
    public void onTimeout(long[] account) {
       
    }

    /**
     * With contact syncing off, onResult never loads info for unrelated accounts after this task
     * succeeds; black-list syncing stays on.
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
