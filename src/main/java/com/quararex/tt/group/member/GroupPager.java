/*
 * Checks whether the locally stored group list is out of date. sendRequest opens a transaction and
 * asks the server for the group list version. The matching GroupStatusReply is compared with the
 * saved version, and the callback hears whether an update is needed. The pager then unregisters.
 */
package com.quararex.tt.group.member;

import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.decode.GroupNetWork;
import com.quararex.tt.group.protocol.GroupStatusReply;
import com.quararex.tt.newmessage.userlist.ListFetchTask;
import com.quararex.tt.newmessage.userlist.ListUpdateCallback;
import com.quararex.tt.settings.FriendSettings;

/**
 * Group list version pager
 */
public class GroupPager extends ListFetchTask {

    protected final int pageSize = 30;

    public GroupPager(ListUpdateCallback cb) {
        super(cb);
    }

    @Override
    protected void sendRequest() {
        requestId = TransactionManager.nextTransId();
        // pageSize goes in the argument where other callers pass a retry interval.
        TransactionManager.addTransaction(requestId, pageSize);
        GroupNetWork.sendGetGroupListVerReq(requestId);
    }

    protected boolean needsMore(long updateTime) {
        // An update is needed when the saved version is older than the server's or the database
        // holds no group ids. Example: with saved version 0 and server value 5, an update is
        // needed.
        return FriendSettings.getInstance().getGroupVersion() < updateTime
                || GroupDbInterface.getGroupIds().size() == 0;
    }

    /** Process response */
    public void onEvent(GroupStatusReply rsp) {

        // Replies meant for another request are ignored, and the transaction stays open.
        if (requestId != rsp.groupId) {
            return;
        }
        TransactionManager.completeTransaction(requestId);
        requestId = 0;

        if (rsp.flags == 1) {

            long updateTime = rsp.createTime;
            if (needsMore(updateTime)) {

                // group id needs to be updated
                callback.onNeedUpdate(updateTime);
            } else {

                // Group ids are up to date
                callback.onNoNeedUpdate();
            }

        } else {
            // Fetch failed
            callback.onNeedUpdate(-1);
        }

        unregister();
    }
}
