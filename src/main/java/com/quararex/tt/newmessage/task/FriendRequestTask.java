/*
 * Handles a type 64 user-info result by reporting the first returned uin. It also turns off both
 * follow-up steps that onResult otherwise runs after success.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.event.FriendEvents;

public class FriendRequestTask extends UserInfoTemplate {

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
     * False here skips the default-picture request in removeBlackFriends.
     */
    @Override
    public boolean shouldSyncBlack() {
        return false;
    }

    /**
     * False here skips loading info for unrelated accounts.
     */
    @Override
    public boolean shouldSyncContacts() {
        return false;
    }

    @Override
    public int getType() {
        return 64; 
    }

}
