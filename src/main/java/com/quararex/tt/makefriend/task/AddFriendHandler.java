/*
 * Handles the reply to an add-friend profile lookup. Every outcome clears the module's busy flag
 * and notifies observers on channel 28730, with code 1 for timeout or failure and code 2 for
 * success. On success the first returned profile is cached as the current user's info and the
 * make-friend screen is opened.
 */
package com.quararex.tt.makefriend.task;

import com.quararex.tt.friend.dataprovider.FriendDataNotifier;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendProfile;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.makefriend.MakeFriendAccountModule;

public class AddFriendHandler extends UserInfoTemplate {

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public void onTimeout(long[] uins) {
        MakeFriendAccountModule.getInstance().setBusy(false);
        FriendDataNotifier.notifyObservers(28730, 1,
                (Object) null);
    }

    @Override
    public void onSuccess(long[] uins, Object data) {
        MakeFriendAccountModule.getInstance().setBusy(false);
        FriendDetailListResponse ack = (FriendDetailListResponse)data;
        FriendProfile[] profiles = ack.items;
        // Only the first profile is cached; a null items array skips caching but still notifies
        // and opens the screen.
        if(profiles != null && profiles[0] != null){
        	cacheUserInfo(profiles[0]);
        }
        FriendDataNotifier.notifyObservers(28730, 2,
                (Object) null);	
        MakeFriendAccountFacade.openMakeFriend();
    }

    @Override
    public void onFail(long[] uins) {
        MakeFriendAccountModule.getInstance().setBusy(false);
        FriendDataNotifier.notifyObservers(28730, 1,
                (Object) null);
    }

    /**
     * Both hooks return false, so after success the base template skips the picture-token and
     * base-info requests.
     */
    @Override
    public boolean shouldUpdateMfData() {
        return false;
    }
    
    @Override
    public boolean shouldUpdateProvider() {
        return false;
    }

}
