/*
 * Reacts to account events as a MessageTask that reports itself enabled. Add and delete become
 * result notifications, and a selection becomes a focus entry for the account's imid.
 */
package com.quararex.tt.newmessage.task;

import com.quararex.tt.newmessage.account.UserListModule;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.event.FriendEvents;

public class BlackListTask extends MessageTask {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onAdd(long[] accounts) {
        // Acts only for exactly one account; null, empty or multi-account arrays are ignored, as
        // in the other two handlers.
        if (accounts != null && accounts.length == 1) {
            FriendEvents.notifyResult(161, accounts[0]);
        }
    }

    @Override
    public void onDelete(long[] accounts) {
        if (accounts != null && accounts.length == 1) {
            FriendEvents.notifyResult(162, accounts[0]);
        }
    }

    @Override
    public void onSelect(long[] accounts) {
        if (accounts != null && accounts.length == 1) {
            Long imid = UserInfoInterface.getUserImidByAccount(accounts[0]);
            UserListModule.getInstance().addFocus(imid, false, 2);       
        }
    }

}
