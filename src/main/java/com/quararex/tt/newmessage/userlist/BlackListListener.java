/*
 * Applies black-list sync results to MakeFriendUserListProvider and records the synced version.
 * When the provider already holds black-list ids, pages are ignored and the full collected id set
 * replaces the list at onGetAll. When it holds none, each page is appended as it arrives. Each
 * outcome clears UserListCenter's blackManager, so initBlackList can start a new run.
 */
package com.quararex.tt.newmessage.userlist;

import com.quararex.tt.newmessage.account.UserListModule;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class BlackListListener implements ListManageListener {

    @Override
    public void onGetFail() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "BlackListManageListener onUserListGetFail");
        UserListCenter.getInstance().blackManager = null;

        // After a failed sync it falls back to the loader's own page load.
        FriendListLoader.loadOfflineFriendPage(10000);
    }

    /**
     * Set once the first page found the stored list empty. From then on, later pages keep
     * appending even though the list is no longer empty.
     */
    boolean loaded = false;

    @Override
    public void onGetPage(long[] ids) {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "BlackListManageListener onUserListGetPage");

        List<Long> ll = MakeFriendUserListProvider.getBlackList();
        // Stored ids present and nothing applied yet: skip this page and wait for the full replace
        // in onGetAll.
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

        MakeFriendUserListProvider.addBlackList(ll, false);
        UserListModule.getInstance().loadBlackList();
    }

    @Override
    public void onGetAll() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "BlackListManageListener onUserListGetAll");

        if (UserListCenter.getInstance().blackManager != null) {
            if (!loaded) {
                ArrayList ll = UserListCenter.getInstance().blackManager.getUserIds();
                MakeFriendUserListProvider.reloadBlackList();
                MakeFriendUserListProvider.addBlackList(ll, false);
                UserListModule.getInstance().loadBlackList();
            }

            // Any nonzero version is saved, including -1 from a failed version check.
            if (UserListCenter.getInstance().blackManager.getLastUpdate() != 0) {
                FriendSettings.getInstance().setBlackVersion(UserListCenter.getInstance().blackManager.getLastUpdate());
            }
            UserListCenter.getInstance().blackManager = null;
        }
    }

    @Override
    public void onChecked() {
        AppLogger.debug(BaseUserListManager.LOG_TAG, "BlackListManageListener onUserListChecked");
        UserListCenter.getInstance().blackManager = null;
    }
}
