/*
 * Maps each outcome of a type 0 user-info request to its own observer code: 8209 on success, 8210
 * on failure and 8211 on timeout, passing the accounts along with 0.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.friendmsg.handler.FriendEventDispatcher;

public class FriendListRequestTask extends UserInfoTemplate {

    @Override
    public void onFail(long[] account) {
        FriendEventDispatcher.dispatchToObservers(8210, 0, account);
    }

    @Override
    public void onSuccess(long[] account, Object obj) {
        FriendEventDispatcher.dispatchToObservers(8209, 0, account);
    }

    @Override
    public void onTimeout(long[] account) {
        FriendEventDispatcher.dispatchToObservers(8211, 0, account);
    }

    @Override
    public int getType() {
        return 0; 
    }
   
}
