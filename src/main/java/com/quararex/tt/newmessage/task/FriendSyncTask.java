package com.quararex.tt.newmessage.task;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.SystemEvents;

/**
 * Reports 1 on success, 2 on failure and 3 on timeout.
 */
public class FriendSyncTask extends UserInfoTemplate {
    
    @Override
    public void onTimeout(long[] account) {
        // retry the request with a new task
        UserInfoInterface.updateUserBaseInfo(new long[]{MessageInterface.getLastMsgTime()}, new FriendSyncTask());
        SystemEvents.notifyDone(3);
    }

    @Override
    public void onFail(long[] account) {
        SystemEvents.notifyDone(2);     
    }

    @Override
    public void onSuccess(long[] account, Object obj) {
        SystemEvents.notifyDone(1);
    }

    @Override
    public boolean shouldSyncBlack() {
        return false;
    }

    @Override
    public boolean shouldSyncContacts() {
        return false;
    }


    @Override
    public int getType() {
        return 0; 
    }

}
