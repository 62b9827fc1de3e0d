/*
 * Pages the user's group id list from the server. Each fetch opens a TransactionManager
 * transaction, sends a page request numbered fetchCount + 1, and waits for EventBus to deliver
 * either a GroupIdsReply or a Transaction event to one of the onEvent methods. A reply counts only
 * if it names the own user id and the transaction now outstanding. Its ids are added to groupIds
 * without zeros or duplicates, and the listener then uses hasMore to decide whether to call fetch
 * again. The constructor registers with EventBus and unregister undoes that.
 */
package com.quararex.tt.group.member;

import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.Transaction;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.group.decode.GroupNetWork;
import com.quararex.tt.group.protocol.GroupIdsReply;
import com.quararex.tt.group.protocol.GroupSettingPacket;
import com.quararex.tt.group.ui2.GroupUiNotifier;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetch group list from server
 */
public class GroupListFetcher {
    GroupListListener listener;
    /**
     * Counts the pages that succeeded. While it is 0, hasMore reports true.
     */
    int fetchCount;
    int fetchedTotal;
    /**
     * Taken from the reply's pageIndex field and used as the total number of groups.
     */
    int totalGroups;
    /**
     * Zero means no request is outstanding, which makes a late timeout event a no-op.
     */
    long transId;

    private int groupType = 0;
    private List groupIds = new ArrayList();

    public GroupListFetcher(GroupListListener listener) {
        this.listener = listener;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        listener = null;
    }

    // Is there more data?
    public boolean hasMore() {
        // Example: with totalGroups 130, after pages of 64 and 64 fetchedTotal is 128, so one more
        // fetch is needed.
        return fetchCount == 0 || fetchedTotal < totalGroups;
    }

    public void fetch() {
        transId = TransactionManager.nextTransId();
        TransactionManager.addTransaction(transId, FriendDefaults.retryInterval);
        GroupSettingPacket packet = new GroupSettingPacket();
        packet.groupId = transId;
        packet.operatorId = MessageInterface.getSelfImid();
        packet.type = groupType;
        packet.value = fetchCount + 1;
        packet.extra = 64;
        GroupNetWork.getGroupIdListReq(packet);

        GroupUiNotifier.notifyGroupArchive();
    }

    public List getGroupIds() {
        return groupIds;
    }

    // Get group ID list response
    public void onEvent(GroupIdsReply groupIdsRsp) {
        int count = groupIdsRsp.count;
        long[] gids = groupIdsRsp.ids;
        // Assigned before the id and transaction checks, so a reply that is then rejected still
        // changes totalGroups.
        totalGroups = groupIdsRsp.pageIndex;

        if (groupIdsRsp.version != MessageInterface.getSelfImid()) {
            AppLogger.error("GroupListFetcher", "GetGroupIdListRsp error muUserId = "
                    + groupIdsRsp.version);
            return;
        }

        if (groupIdsRsp.groupId != transId) {
            AppLogger.error("GroupListFetcher", "GetGroupIdListRsp error trans = "
                    + groupIdsRsp.groupId + " curTrans = " + transId);
            return;
        }

        // Empty group list
        if ((gids == null) || (gids.length == 0)) {
            AppLogger.info("GroupListFetcher", "idArray is null or length is 0 in getGroupIdListRsp");
        }

        // Any reply that passes the checks completes the transaction and clears transId, whether
        // it succeeded or not. A timeout arriving afterwards therefore does not report a second
        // failure.
        TransactionManager.completeTransaction(transId);
        transId = 0;
        // OK
        if (groupIdsRsp.flags == 1) {
            if (gids != null) {
                for (long gid : gids) {
                    // contains autoboxes the long to a Long, so the equality test works against
                    // the stored Long values.
                    if ((gid != 0) && !groupIds.contains(gid)) {
                        groupIds.add(Long.valueOf(gid));
                    }
                }
            }

            // Adds the count reported by the server, not the number of new ids actually added to
            // the list.
            fetchedTotal += count;
            ++fetchCount;
            listener.onGroupIdsFetched(gids);

        } else {
            AppLogger.error("GroupListFetcher", "result is error: " + groupIdsRsp.flags);
            listener.onFetchFailed();
        }
    }

    public void onEvent(Transaction trans) {
        // Only a timeout for the request still outstanding ends in onFetchFailed.
        if ((transId != 0) && (transId == trans.transId)) {
            transId = 0;
            listener.onFetchFailed();
        }
    }
}
