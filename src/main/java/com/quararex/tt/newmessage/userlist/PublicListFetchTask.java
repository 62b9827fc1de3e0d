/*
 * Asks the server for the public list's current version and tells the callback whether the locally
 * stored public version is older.
 */
package com.quararex.tt.newmessage.userlist;

import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.packet.FriendProtocolHandler;
import com.quararex.tt.newmessage.packet2.UserStatus;
import com.quararex.tt.settings.FriendSettings;

public class PublicListFetchTask extends ListFetchTask {

	public PublicListFetchTask(ListUpdateCallback callback) {
		super(callback);
	}

	@Override
	protected void sendRequest() {
		requestId=TransactionManager.nextTransId();
		TransactionManager.addTransaction(requestId, 5);
		// Uses arguments 2 and 56, unlike the friend and black tasks, which both use 1 and 48.
		FriendProtocolHandler.sendGetFriendListVer(requestId, 2, (short) 56);
	}
	
	protected boolean isStale(long serverVersion) {
		return FriendSettings.getInstance().getPublicVersion()<serverVersion;
	}

    public void onEvent(UserStatus r) {
    	// Only a response with this task's requestId and flags 2 counts. A type other than 1 gives
    	// onNeedUpdate(-1); otherwise stored 5 and server 7 give onNeedUpdate(7), while equal
    	// versions give onNoNeedUpdate.
    	if ((requestId != r.id)
    			|| (2 != r.flags)) {
            return;
        }
        TransactionManager.completeTransaction(requestId);
        requestId=0;

        if(r.type!=1) {
        	callback.onNeedUpdate(-1);
        } else {
	        long version=r.timestamp;
	    	if(isStale(version)) {
	    		callback.onNeedUpdate(version);
	    	} else {
	    		callback.onNoNeedUpdate();
	    	}
        }

        unregister();
    }
}
