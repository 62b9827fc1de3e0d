/*
 * Applies public-list sync results to MakeFriendUserListProvider, records the synced version and
 * then runs finishLoad's follow-up calls. Pages are appended only when the provider's public list
 * was empty at the first page; otherwise the whole collected id set replaces it at onGetAll.
 * onGetAll and onChecked both end in finishLoad, while onGetFail falls back to
 * FriendListLoader.loadOnlineFriendPage. Each of the three clears UserListCenter's publicManager.
 */
package com.quararex.tt.newmessage.userlist;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.PendingMessageQueue;
import com.quararex.tt.newmessage.account.UserInfoModule;
import com.quararex.tt.newmessage.account.UserListModule;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PublicListListener  implements ListManageListener {

    @Override
    public void onGetFail() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "PublicListManageListener onUserListGetFail");
        UserListCenter.getInstance().publicManager = null;

        FriendListLoader.loadOnlineFriendPage(10000);
    }

    /**
     * Set once the first page found the stored list empty, so that later pages keep appending.
     */
    boolean loaded = false;

    @Override
    public void onGetPage(long[] ids) {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "PublicListManageListener onUserListGetPage");

        List<Long> ll = MakeFriendUserListProvider.getPublicList();
        // Stored public ids present and nothing applied yet: skip pages until the full replace in
        // onGetAll.
        if (!loaded && (ll != null && ll.size() != 0)) {
            return;
        }

        loaded = true;
        if (ids == null || ids.length == 0) {
            return;
        }

        for (long id : ids) {
            if (id != 0) {
                ll.add(id);
            }
        }

        MakeFriendUserListProvider.addPublicList(ll, false);
        FriendListLoader.loadFriendList();
    }

    @Override
    public void onGetAll() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "PublicListManageListener onUserListGetAll");

        if (UserListCenter.getInstance().publicManager != null) {
            ArrayList<Long> ll = UserListCenter.getInstance().publicManager.getUserIds();
            if (!loaded) {
                // replace
                MakeFriendUserListProvider.reloadPublicList();
                MakeFriendUserListProvider.addPublicList(ll, false);
                FriendListLoader.loadFriendList();
            }

            // Any nonzero version is saved, including -1 from a failed version check.
            if (UserListCenter.getInstance().publicManager.getLastUpdate() != 0) {
                FriendSettings.getInstance().setPublicVersion(UserListCenter.getInstance().publicManager.getLastUpdate());
            }

            finishLoad(ll);

            // Cleared only after finishLoad, so publicManager is still set while those calls run.
            UserListCenter.getInstance().publicManager = null;
        }
    }

    @Override
    public void onChecked() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "PublicListManageListener onUserListChecked");
        UserListCenter.getInstance().publicManager = null;

        finishLoad(null);
    }

    /**
     * Follow-up once the public list is settled: refresh chat info, fetch pending user info,
     * re-add friends, request user records for ll and flush queued messages. onChecked passes null
     * for ll.
     */
    private void finishLoad(ArrayList<Long> ll) {
        ChatInfoInvoke.postRefreshAll();
        
        UserInfoModule.getInstance().fetchPendingUserInfo();

        UserListModule.getInstance().reAddFriend();

        UserInfoInterface.requestUserList(ll, false);
        
        PendingMessageQueue.flushPending();
    }
}
