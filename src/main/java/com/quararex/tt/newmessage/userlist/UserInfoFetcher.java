/*
 * Looks up user info for one page's ids and reports the outcome to a UserInfoCallback, which in
 * this package is a BaseUserListManager. Success needs a FriendDetailListResponse of type 1.
 * onFail and a timeout both become onInfoFail; the timeout goes by way of an ObjectHolder that
 * this instance posts and that its own onEvent handler recognizes.
 */
package com.quararex.tt.newmessage.userlist;

import de.greenrobot.event.EventBus;

import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.newmessage.account.EventPoster;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.holder.ObjectHolder;
import com.quararex.tt.newmessage.task.UserInfoTemplate;

public class UserInfoFetcher extends UserInfoTemplate {
	UserInfoCallback listener;
	
	public UserInfoFetcher(UserInfoCallback listener) {
		super();
		this.listener=listener;
	    EventBus.getDefault().register(this);
	}

	@Override
	public int getType() {
		return 2;
	}
	
	@Override
    public void onTimeout(long[] userIds) {
		ObjectHolder h = new ObjectHolder();
        h.value = this;
        EventPoster.getInstance().postEvent(h);
    }

    @Override
    public void onSuccess(long[] userIds, Object response) {
        // Any other response, or a type other than 1, reports nothing, so the manager gets neither
        // success nor failure.
        if (response instanceof FriendDetailListResponse) {
        	FriendDetailListResponse fr = (FriendDetailListResponse) response;
            if (fr.type == 1) {
            	listener.onInfoSuccess(userIds);
            }
        }
    }
    
    @Override
    public void onFail(long[] userIds) {
    	listener.onInfoFail();
    }
    
    /**
     * Returns false for the template's black-list and contacts sync hooks.
     */
    @Override
    public boolean shouldSyncBlack() {
        return false;
    }

    public void removeBlackFriends(long[] ids) {
    	if(ids == null || ids.length ==0) {
    		// An empty page skips the lookup and reports success at once, so paging goes on.
    		listener.onInfoSuccess(ids);
    	} else {
           	UserInfoModule.getInstance().sendGetUserInfo(ids, this);
    	}
    }
    
    @Override
    public boolean shouldSyncContacts() {
        return false;
    }
    
    public void release() {
    	listener=null;
    	EventBus.getDefault().unregister(this);
    }
    
    public void onEvent(ObjectHolder h) {
        // Only a holder pointing at this very instance counts, so timeouts posted by other
        // fetchers are ignored.
        if ( h == null || h.value != this)
            return;
        listener.onInfoFail();
    }
}
