/*
 * A singleton that sends group requests (create, quit, set info, fetch info) and handles the
 * responses and notifications that come back. Each request registers a TransactionManager
 * transaction of its own type, with this object as listener and any payload stored as transaction
 * data, then sends the request through GroupNetWork. The matching on...Rsp handler checks that
 * transaction type and the own user id, writes the outcome through GroupDbInterface, finishes the
 * transaction and notifies GroupUiNotifier. Create requests also keep their GroupData in
 * groupDataMap under the transaction id until the response consumes it.
 */
package com.quararex.tt.group.member;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.decode.GroupNetWork;
import com.quararex.tt.group.protocol.GroupBaseStruct;
import com.quararex.tt.group.protocol.GroupConstants;
import com.quararex.tt.group.protocol.GroupInfoReply;
import com.quararex.tt.group.protocol.GroupLegacyRecord;
import com.quararex.tt.group.protocol.GroupListReply;
import com.quararex.tt.group.protocol.GroupMemberSnapshot;
import com.quararex.tt.group.protocol.GroupMemberUpdatePacket;
import com.quararex.tt.group.protocol.GroupOwnerResponse;
import com.quararex.tt.group.protocol.GroupOwnerTransferRequest;
import com.quararex.tt.group.protocol.GroupRecordTriple;
import com.quararex.tt.group.protocol.GroupTimeRequest;
import com.quararex.tt.group.ui2.GroupUiNotifier;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.settings.FriendSettings;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupModule implements TransactionListener {
    private List pendingGroups = new ArrayList();
    /**
     * Maps the Long transaction id of each outstanding create request to the GroupData that was
     * sent.
     */
    private Map groupDataMap = new HashMap();
    private static GroupModule instance = null;
    private static int retryCount = 0;
    /**
     * When true and the last info reply of a batch succeeds with result 1, the group message list
     * is marked for fetching and this flag is cleared.
     */
    private static boolean needsRefresh = false;

    private GroupModule() {
    }

    public static GroupModule getInstance() {
        // Lazily created with no locking.
        if (null == instance) instance = new GroupModule();
        return instance;
    }

    /** Request quit group */
    public void requestQuitGroup(long gid) {
        long transId = TransactionManager.nextTransId();
        // Registered as type 276 with no data. onQuitGroupRsp accepts only responses whose
        // transaction has this type.
        TransactionManager.addTransactionWithListener(transId, 276, 0, null,
                FriendDefaults.retryInterval, this);
        GroupTimeRequest quitReq = new GroupTimeRequest();
        // The packet's groupId field carries the transaction id, timeB the group and timeA the own
        // user id, matching how onQuitGroupRsp reads them back.
        quitReq.groupId = transId;
        quitReq.timeB = gid;
        quitReq.timeA = MessageInterface.getSelfImid();

        GroupNetWork.quitGroupReq(quitReq);

        GroupUiNotifier.notifyGroupBlock();
    }

    @Override
    public void onTransactionResult(long transId, int event, int result, Object data) {
        // TransactionManager calls this for transactions registered with this listener. It
        // forwards the event and data to the UI unchanged.
        GroupUiNotifier.notifyObject(event, data);

    }

    /** Save group */
    public void saveGroup(long createTime, int muClassify, String strTitle) {
        GroupData gd = new GroupData();
        // The createTime argument becomes the group id and muClassify becomes the member count.
        gd.setGroupId(createTime);
        gd.setMemberCount(muClassify);
        gd.setName(strTitle);
        GroupDbInterface.insertGroup(gd);
    }

    /** Set group info */
    public void requestSetGroupInfo(long gid, GroupData groupData) {
        if (null == groupData) {
            AppLogger.error("GroupModule", "groupData is null in setGroupInfoReq");
            return;
        }
        long transId = TransactionManager.nextTransId();
        // The GroupData is stored as transaction data so that onSetGroupInfoRsp can insert it once
        // the server accepts the change.
        TransactionManager.addTransactionWithListener(transId, 262, 0,
                groupData, FriendDefaults.retryInterval, this);
        GroupOwnerTransferRequest setGroupReq = new GroupOwnerTransferRequest();
        setGroupReq.groupId = transId;
        setGroupReq.uin = MessageInterface.getSelfImid();

        GroupBaseStruct baseStruct = GroupData.toBaseStruct(gid, groupData);
        if (null == baseStruct) {
            AppLogger.error("GroupModule", "baseStruct is null");
            return;
        }
        setGroupReq.base = baseStruct;
        GroupNetWork.setGroupInfoReq(gid, setGroupReq);
        GroupUiNotifier.notifyGroupMute();
    }

    /** Quit group notification */
    public void onQuitGroupNty(final GroupLegacyRecord quitNty) {
        if (quitNty == null) {
            AppLogger.error("GroupModule", "quitNty is null in quitGroupNty");
            return;
        }

        long timeA = quitNty.timeA;
        long timeB = quitNty.timeB;
        // In this notification the groupId field must equal the own user id, or it is ignored.
        if (quitNty.groupId != MessageInterface.getSelfImid()) {
            AppLogger.error("GroupModule", "uid != TTAccountInterface.getIMId() in quitGroupNty");
            return;
        }

        // Local members of group timeA are removed only when the user who quit (timeB) is the own
        // user and the group id is non-zero.
        if (timeB == MessageInterface.getSelfImid() && timeA != 0) {
            GroupDbInterface.removeAllMembers(timeA);
        }

        GroupUiNotifier.notifyGroupUnblock();
        return;
    }

    /** Quit group response */
    public void onQuitGroupRsp(GroupRecordTriple quitRsp) {
        if (quitRsp == null) {
            AppLogger.error("GroupModule", "quitRsp is null in quitGroupRsp");
            return;
        }

        long transId = quitRsp.groupId;
        long gid = quitRsp.timeB;
        long uid = quitRsp.timeA;
        int result = quitRsp.flag;

        // A response with an unknown or mismatched transaction is dropped without finishing
        // anything or notifying the UI.
        if (!TransactionManager.isTransactionOfType(transId, 276)) {
            AppLogger.error("GroupModule", "quitRsp error trans = " + transId);
            return;
        }

        if (uid != MessageInterface.getSelfImid()) {
            AppLogger.error("GroupModule", "uid is error error uid: " + uid);
            return;
        }

        // Result 1 means success. The group row, its members and its type-1 chat thread are
        // deleted, and search is told to update the group.
        if (result == 1) {
            GroupDbInterface.removeGroupId(gid);
            GroupDbInterface.removeAllMembers(gid);

            ChatInfoInvoke.deleteThread(ChatInfoInvoke.getThreadId(gid, 1), 1);
            SearchRequests.sendUpdateGroup(gid);
        } else {
            AppLogger.error("GroupModule", "result is error transId: " + result);
        }

        // Runs for both success and failure, but never after one of the early returns above.
        TransactionManager.finishTransaction(transId, 276);

        GroupUiNotifier.notifyGroupDetail(result, gid);
    }

    /** 群设置更改 */
    public void onSetGroupInfoNty(GroupOwnerResponse infoNty) {
        if (infoNty == null) {
            AppLogger.error("GroupModule", "infoNty is null in setGroupInfoNty");
            return;
        }

        // Only the name is written back, through updateGroupName, from the notified base struct.
        GroupData data = GroupData.fromBaseStruct(infoNty.base);
        if (data == null) {
            AppLogger.error("GroupModule", "data is null in setGroupInfoNty");
            return;
        }
        GroupDbInterface.updateGroupName(data);
    }

    /** 设置群资料返回处理 */
    public void onSetGroupInfoRsp(GroupMemberSnapshot infoRsp) {
        if (infoRsp == null) {
            AppLogger.error("GroupModule", "infoRsp is null");
            return;
        }

        if (infoRsp.timeA != MessageInterface.getSelfImid()) {
            AppLogger.error("GroupModule", "setGroupInfoRsp error muCreatorId = " + infoRsp.timeA);
            return;
        }

        if (!TransactionManager.isTransactionOfType(infoRsp.groupId, 262)) {
            AppLogger.error("GroupModule", "createGroupRsp error trans = " + infoRsp.groupId);
            return;
        }

        if (infoRsp.flag == 1) {
            // The GroupData saved by requestSetGroupInfo is written to the database only after the
            // server accepts it.
            Object obj = TransactionManager.getTransData(infoRsp.groupId);
            if (obj instanceof GroupData) {
                GroupData gd = (GroupData) obj;
                GroupDbInterface.insertGroup(gd);
            } else {
                AppLogger.error("GroupModule", "obj is not a GroupData object");
                // This return also skips finishing the transaction and notifying the UI.
                return;
            }

        } else {
            AppLogger.error("GroupModule", "muResult is error in setGroupInfoRsp");
        }

        TransactionManager.finishTransaction(infoRsp.groupId, 262);

        GroupUiNotifier.notifyGroupStatus(infoRsp.flag);
    }

    /** Handle create group response */
    public void onCreateGroupRsp(GroupInfoReply rspData) {
        if (rspData == null) {
            AppLogger.error("GroupModule", "rspData is null in createGroupRsp");
            return;
        }

        int result = rspData.flags;
        // The reply's createTime is used below as the new group's id, for the database and for the
        // member request.
        long muCreateTime = rspData.createTime;
        long transId = rspData.groupId;
        String obj = rspData.name;
        int classify = rspData.level;
        long m_uid = rspData.ownerId;
        if (m_uid != MessageInterface.getSelfImid()) {
            AppLogger.error("GroupModule", "createGroupRsp error muCreatorId = " + m_uid);
            return;
        }

        if (!TransactionManager.isTransactionOfType(transId, 257)) {
            AppLogger.error("GroupModule", "createGroupRsp error trans = " + transId);
            return;
        }

        // The transaction data is the memberList that requestCreateGroup stored.
        Object transData = TransactionManager.getTransData(transId);
        if ((transData == null) || !(transData instanceof long[])) {
            AppLogger.error("GroupModule", "obj is not a long[] object");
            return;
        }

        long[] midList = (long[]) transData;
        if (result == 1) {
            // The GroupData saved in requestCreateGroup is filled in with the server id, with the
            // level as member count and with the current time as its timestamps.
            if ((groupDataMap != null) && (groupDataMap.containsKey(transId))) {
                GroupData groupData = (GroupData) groupDataMap.get(transId);
                if (null != groupData) {
                    groupData.setGroupId(muCreateTime);
                    groupData.setMemberCount(classify);
                    groupData.setCreateTime(System.currentTimeMillis());
                    groupData.setAcceptTime(System.currentTimeMillis());
                    groupData.setUpdateTime(System.currentTimeMillis());

                    GroupDbInterface.updateGroupId(muCreateTime);
                    GroupDbInterface.insertGroup(groupData);
                    GroupDbInterface.insertMembers(muCreateTime, midList, 1);

                    // The own user is inserted apart from midList, with a different last argument
                    // (2 instead of 1).
                    GroupDbInterface.insertMembers(muCreateTime, new long[] { MessageInterface.getSelfImid() },
                            2);

                    // After the local rows are written, MemberModule sends a member operation for
                    // midList on the new group.
                    MemberModule.getInstance().sendOptMemberReq(1, muCreateTime, midList,
                            "");
                }

                // The entry is removed once found, even when the stored value was null.
                groupDataMap.remove(transId);

            } else {
                AppLogger.error("GroupModule", "createGroupMap no containsKey " + transId);
            }

        } else {
            AppLogger.error("GroupModule", "createGroupRsp create failed error result = "
                    + rspData.flags);
        }
        // Reached for any result once the checks pass. The UI receives the result and the id from
        // the reply.
        TransactionManager.finishTransaction(rspData.groupId, 257);
        GroupUiNotifier.notifyGroupId(result, muCreateTime);
    }

    /** Get group info */
    public void onGetGroupInfoRsp(GroupListReply infoRsp) {
        if (infoRsp == null) {
            AppLogger.error("GroupModule", "infoRsp is null");
            return;
        }

        GroupBaseStruct[] infoList = infoRsp.items;
        int count = infoRsp.count;
        int result = infoRsp.flags;
        long transId = infoRsp.groupId;
        long myGroupVer = infoRsp.version;

        AppLogger.debug("GroupModule", "infoRsp: count=" + count + " result=" + result
                + " transId=" + transId);

        if (!TransactionManager.isTransactionOfType(transId, 260)) {
            AppLogger.error("GroupModule", "getGroupInfoRsp error transaction transId: " + transId);
            return;
        }

        ArrayList dataList = GroupData.fromBaseStructs(infoList);
        if (dataList == null) {
            AppLogger.error("GroupModule", "dataList is null in getGroupInfoRsp");
            return;
        }

        // Non-zero when this request is one of several chunks created by requestGroupInfos. A
        // chunk counts as the last one when at most one transaction remains in its group. Example:
        // 130 ids make 3 chunks, and the first two replies see a group size above 1.
        long parentTrans = TransactionManager.getTransGroupId(transId);
        boolean lastTrans = true;
        if (parentTrans != 0) {
            lastTrans = (TransactionManager.getGroupSize(parentTrans) > 1) ? false : true;
        }

        AppLogger.debug("GroupModule", "infoRsp: count=" + count + " dataList="
                + dataList.size() + " lastTrans=" + lastTrans);

        // Results 1 and 6 both store the returned groups. Result 6 keeps the transaction open, so
        // further replies for the same transaction id are still accepted.
        if ((result == 1) || (result == 6)) {

            Iterator infoIterator = dataList.iterator();
            while (infoIterator.hasNext()) {
                GroupData data = (GroupData) infoIterator.next();
                if (data != null) {
                    AppLogger.debug("GroupModule", "infoRspData: id=" + data.getGroupId()
                            + " name=" + data.getName() + " creator=" + data.getCreatorId());
                    GroupDbInterface.insertGroup(data);
                }
            }

            if ((lastTrans && needsRefresh) && (result == 1)) {
                ConfigStore.setNeedGetGroupmsgList();
                needsRefresh = false;
            }

        } else {
            AppLogger.error("GroupModule", "getGroupInfoRsp result error");
        }

        // Skipped for result 6, leaving the transaction registered for the replies that follow.
        if (result != 6) {
            TransactionManager.finishTransaction(transId, 260);
        }

        GroupUiNotifier.notifyGroupAction(result);
    }

    /** Create group */
    public void requestCreateGroup(String strGroupSign, String strGroupTitle, int muClassify, long[] memberList) {
        // An empty member list is rejected before any transaction or map entry is created.
        if ((memberList == null) || (memberList.length == 0)) {
            AppLogger.error("GroupModule", "memberList is null in createGroupReq");
            return;
        }

        AppLogger.debug("GroupModule", "createGroupReq-describe: " + strGroupSign + " count: "
                + memberList.length + " name: " + strGroupTitle + " status: " + muClassify
                + " memberList: " + ((memberList == null) ? null : memberList.length));

        long transId = TransactionManager.nextTransId();
        // The member list becomes the transaction data that onCreateGroupRsp reads back.
        TransactionManager.addTransactionWithListener(transId, 257, 0,
                memberList, FriendDefaults.batchSize, this);

        GroupData groupData = new GroupData();
        groupData.setCreatorId(MessageInterface.getSelfImid());
        groupData.setDescribe(strGroupSign);
        groupData.setName(strGroupTitle);
        groupData.setStatus(muClassify);
        if (null != groupDataMap) {
            // Keyed by transaction id so that the response can find this GroupData and fill in the
            // server id.
            groupDataMap.put(transId, groupData);
        }

        GroupNetWork.createGroupReq(transId, groupData);
        GroupUiNotifier.notifyGroupLoaded();
    }

    public void requestGroupInfosFromList(List array) {
        if ((null == array) || (0 == array.size())) {
            return;
        }
        long[] groupIds = new long[array.size()];
        for (int i = 0; i < array.size(); i++) {
            // Elements must be Long. Any other type fails the cast.
            groupIds[i] = (Long) array.get(i);
        }
        requestGroupInfos(groupIds);
    }

    /** Fetch group detail by ID, at most 64 ids per request */
    public void requestGroupInfos(long[] gidList) {
        if ((gidList == null) || (gidList.length == 0)) {
            AppLogger.error("GroupModule", "gidList is null");
            return;
        }

        int start = 0;
        int count = 0;
        long groupTrans = 0;

        // A parent transaction group is created only above 64 ids. Otherwise groupTrans stays 0
        // and the single reply counts as the last one.
        if ((gidList.length > 0) && (gidList.length > 64)) {
            groupTrans = TransactionManager.nextTransId();
            TransactionManager.createTransactionGroup(groupTrans, 260, 0, null, true);
        }

        // Splits the list into chunks of at most 64. Example: 150 ids give chunks of 64, 64 and
        // 22, each with its own transaction under groupTrans.
        while ((gidList.length - start) > 0) {
            if ((gidList.length - start) >= 64) {
                count = 64;
            } else {
                count = gidList.length - start;
            }
            long transId = TransactionManager.nextTransId();
            TransactionManager.addTransactionFull(transId, 260, 0, null,
                    FriendDefaults.retryInterval, this, groupTrans);
            GroupMemberUpdatePacket packet = new GroupMemberUpdatePacket();
            packet.groupId = transId;
            packet.memberCount = count;
            System.arraycopy(gidList, start, packet.memberIds, 0, count);
            packet.operatorId = MessageInterface.getSelfImid();
            packet.tagCount = GroupConstants.kindsFirstCount;
            packet.tags = GroupConstants.kindsFirst;
            GroupNetWork.getGroupInfoReq(packet);
            start += count;
        }

        GroupUiNotifier.notifyGroupSearch();
    }

    public boolean hasUid() {
        // True once a non-zero group version has been saved.
        return FriendSettings.getInstance().getGroupVersion() != 0;
    }

    public void clearCache() {
        // After this, a create response for an earlier request finds no map entry and only logs an
        // error.
        if(pendingGroups!=null)
            pendingGroups.clear();

        if(groupDataMap!=null)
            groupDataMap.clear();
    }
}
