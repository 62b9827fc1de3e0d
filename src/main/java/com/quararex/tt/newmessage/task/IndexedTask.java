/*
 * Handles user-info results with a type set at construction, 0 by default. On success it reports
 * the first returned profile's uin; otherwise it does nothing.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.event.FriendEvents;

public class IndexedTask extends UserInfoTemplate {
    private int type;

    public IndexedTask() {
        this.type = 0;
    }
    
    /**
     * The value is returned by getType and passed by onResult's save step to
     * MessageDataStore.updateUserInfo.
     */
    public IndexedTask(int type) {
        this.type = type;
    }
    

    
    @Override
    public int getType() {
        return type;
    }
    
    @Override
    public void onTimeout(long[] account) {
        
    }

    @Override
    public void onSuccess(long[] account, Object obj) {
        FriendDetailListResponse response = (FriendDetailListResponse)obj;
        if (response.items.length > 0 && response.items[0] != null) {
            FriendEvents.notifyIMId(response.items[0].uin);
        }
    }

    @Override
    public void onFail(long[] account) {
        
    }
}
