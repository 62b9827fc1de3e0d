/*
 * Coordinates a full group sync. startGroupSync runs only while logged in and not already started,
 * and creates a GroupPager to check the version and a GroupListFetcher to page the ids.
 * onNeedUpdate starts the first fetch, and each page that comes back starts another until hasMore
 * is false. The ids then replace the database list, info and member lists are requested, the
 * version is saved and the state is reset. A failed fetch resets and schedules a delayed group
 * outline request. A type-1 UI event with param 0 also resets.
 */
package com.quararex.tt.group.member;

import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.newmessage.userlist.ListFetchTask;
import com.quararex.tt.newmessage.userlist.ListUpdateCallback;
import com.quararex.tt.settings.FriendSettings;

import java.util.List;

public class GroupSyncManager implements GroupListListener, EventObserver, ListUpdateCallback {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static GroupSyncManager instance;
    ListFetchTask groupPager;
    GroupListFetcher fetcher;
    /**
     * Holds the value passed to onNeedUpdate, which is -1 when the version request failed. It is
     * saved as the group version after a complete fetch.
     */
    long userId;

    private boolean started;

    private GroupSyncManager() {
        UIEventCenter.registerObserver(this);
    }

    public static GroupSyncManager getInstance() {
        if (instance == null) {
            synchronized (GroupSyncManager.class) {
                if (instance == null) {
                    instance = new GroupSyncManager();
                }
            }
        }
        return instance;
    }

    private void reset() {
        // Clearing started lets startGroupSync run again. Unregistering keeps old helpers from
        // reacting to later events.
        started = false;
        if (groupPager != null) {
            groupPager.unregister();
            groupPager = null;
        }
        if (fetcher != null) {
            fetcher.unregister();
            fetcher = null;
        }
    }

    private void requestGroupList() {
        // The outline message is sent after a 5000 ms delay.
        GroupHandleInterface.getInstance().sendGroupOutline(5000);
    }

    @Override
    public void onNeedUpdate(long userId) {
        this.userId = userId;
        // Fetch group list
        if (fetcher != null) {
            fetcher.fetch();
        }
    }

    @Override
    public void onGroupIdsFetched(long[] gids) {
        // Check whether fetch completed
        if (fetcher != null) {
            if (fetcher.hasMore()) {
                fetcher.fetch();

            } else {
                // Success
                List groupIds = fetcher.getGroupIds();

                // Update DB
                GroupDbInterface.replaceGroupIds(groupIds);
                // Fetch info
                GroupModule.getInstance().requestGroupInfosFromList(groupIds);
                // Fetch members
                MemberModule.getInstance().requestMemberLists(groupIds);
                // Set the version
                FriendSettings.getInstance().setGroupVersion(userId);
                reset();
            }
        }
    }

    public void startGroupSync() {
        // A second call while a sync is running does nothing.
        if (!MessageInterface.isFriLoggedIn() || started) {
            return;
        }
        started = true;
        groupPager = new GroupPager(this);
        fetcher = new GroupListFetcher(this);
        if (groupPager != null) {
            groupPager.execute();
        }
    }

    @Override
    public void onNoNeedUpdate() {
        reset();
    }

    @Override
    public void onFetchFailed() {
        reset();
        requestGroupList();
    }

    @Override
    public void onEvent(int eventType, int param, Object value) {
        switch (eventType) {
        case 1:
            switch (param) {
            case 0:
                // A type-1 event with param 0 stops a running sync and drops its helpers.
                reset();
                break;
            }

            break;
        }
    }
}
