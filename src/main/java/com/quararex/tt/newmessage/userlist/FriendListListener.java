/*
 * Applies friend-list sync results to MakeFriendUserListProvider, saves the synced version and
 * then starts the public-list sync. Pages are appended only if the provider's friend list was
 * empty at the first page; otherwise the full id set replaces it at onGetAll. onGetAll and
 * onChecked both clear friendManager, call initPublicList and post FriendListUpdatedEvent and
 * FriendsReadyEvent. onGetFail clears friendManager and falls back to
 * FriendListLoader.loadFriendPage without starting the public list.
 */
package com.quararex.tt.newmessage.userlist;

import de.greenrobot.event.EventBus;

import com.quararex.tt.newmessage.account.FriendListUpdatedEvent;
import com.quararex.tt.newmessage.account.FriendsReadyEvent;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class FriendListListener implements ListManageListener {

    @Override
    public void onGetFail() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "FriendListManageListener onUserListGetFail");
        UserListCenter.getInstance().friendManager = null;

        FriendListLoader.loadFriendPage(10000);
    }

    /**
     * Set once the first page found the stored list empty, so that later pages keep appending.
     */
    boolean loaded = false;

    @Override
    public void onGetPage(long[] ids) {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "FriendListManageListener onUserListGetPage");

        List<Long> ll = MakeFriendUserListProvider.getFriendList();
        // Stored friends present and nothing applied yet: ignore pages and wait for the full
        // replace in onGetAll.
        if (!loaded && (ll != null && ll.size() != 0)) {
            return;
        }

        loaded = true;
        if (ids == null || ids.length == 0) {
            return;
        }

        for (long id : ids) {
            // Zero ids come from null page entries and are dropped.
            if (id != 0) {
                ll.add(id);
            }
        }

        MakeFriendUserListProvider.addFriends(ll, false);
        FriendListLoader.loadFriendList();
    }

    @Override
    public void onGetAll() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "FriendListManageListener onUserListGetAll");

        if (UserListCenter.getInstance().friendManager != null) {
            ArrayList<Long> ll = UserListCenter.getInstance().friendManager.getUserIds();

            if (!loaded) {
                // replace
                MakeFriendUserListProvider.reloadFriendList();
                MakeFriendUserListProvider.addFriends(ll, false);
                FriendListLoader.loadFriendList();
            }
            
            // Any nonzero version is saved, including -1 from a failed version check.
            if (UserListCenter.getInstance().friendManager.getLastUpdate() != 0) {
                FriendSettings.getInstance().setFriendVersion(UserListCenter.getInstance().friendManager.getLastUpdate());
            }

            UserInfoInterface.requestUserList(ll, false);
            // friendManager is cleared before initPublicList is called, and both events are posted
            // after that call.
            UserListCenter.getInstance().friendManager = null;
            
            // init public list
            UserListCenter.getInstance().initPublicList();

            EventBus.getDefault().post(new FriendListUpdatedEvent());
            EventBus.getDefault().post(new FriendsReadyEvent());
        }
    }

    @Override
    public void onChecked() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "FriendListManageListener onUserListChecked");
        UserListCenter.getInstance().friendManager = null;

        // check public list
        UserListCenter.getInstance().initPublicList();

        EventBus.getDefault().post(new FriendListUpdatedEvent());
        EventBus.getDefault().post(new FriendsReadyEvent());
    }


}
