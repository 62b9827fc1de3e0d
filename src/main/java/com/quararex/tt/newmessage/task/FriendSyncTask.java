/*
 * Reports a type 0 request's outcome through SystemEvents: 1 on success, 2 on failure, 3 on
 * timeout. A first timeout sends one new request for the self imid with a fresh task.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.SystemEvents;

public class FriendSyncTask extends UserInfoTemplate {

    /**
     * Set only on the retry instance, so that instance's own timeout does not start another
     * request.
     */
    private boolean retried;
    
    @Override
    public void onTimeout(long[] account) {
        // retry the request once with a new task
        if (!retried) {
            FriendSyncTask retry = new FriendSyncTask();
            retry.retried = true;
            UserInfoInterface.updateUserBaseInfo(new long[]{MessageInterface.getSelfImid()}, retry);
        }
        // Runs even when a retry was just sent, so code 3 is reported for each timeout.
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
