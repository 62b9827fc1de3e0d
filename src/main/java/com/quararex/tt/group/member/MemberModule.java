/*
 * Keeps group membership in step with the server. It sends member add and remove requests, pages
 * member lists in, and answers invitations. It then applies the matching responses and
 * notifications to the local group database and the UI. Each outgoing request is registered with
 * TransactionManager under a type code (258 member operation, 259 invite reply, 261 member list),
 * with this object as listener. The response handlers look the transaction up by the id carried in
 * the response's groupId field, check its type, use its stored data and then finish it. Paging
 * across several member-list responses relies on per-group offset and page-state maps held by the
 * one shared instance.
 */
package com.quararex.tt.group.member;

import android.os.Bundle;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.group.data.GroupDataProvider;
import com.quararex.tt.group.data.MemberData;
import com.quararex.tt.group.db.GroupDbInterface;
import com.quararex.tt.group.decode.GroupNetWork;
import com.quararex.tt.group.protocol.GroupBaseStruct;
import com.quararex.tt.group.protocol.GroupConstants;
import com.quararex.tt.group.protocol.GroupDetailResponse;
import com.quararex.tt.group.protocol.GroupInfoRequest;
import com.quararex.tt.group.protocol.GroupInviteRequest;
import com.quararex.tt.group.protocol.GroupLegacyEntry;
import com.quararex.tt.group.protocol.GroupMemberListResponse;
import com.quararex.tt.group.protocol.GroupMemberOperateRequest;
import com.quararex.tt.group.protocol.GroupNameRecord;
import com.quararex.tt.group.protocol.GroupSeqInfo;
import com.quararex.tt.group.protocol.GroupVerifyRecord;
import com.quararex.tt.group.ui2.GroupUiNotifier;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MemberModule implements TransactionListener {
    /**
     * Created on the first getInstance call and shared by every caller, so the paging maps below
     * persist between calls.
     */
    private static MemberModule instance = null;
    
    /**
     * Maps a group id to the last page state reported by a member-list response; a missing key
     * reads as 0, and setting 0 removes the entry.
     */
    private HashMap pageStates = new HashMap();

    /**
     * Maps a group id to how many member entries have arrived in the current paging run; this is
     * compared with the server's total to decide whether another page is needed.
     */
    private HashMap offsets = new HashMap();

    private MemberModule() {
    }
    
    private int getOffset(long groupId) {
        // Keys are Long values boxed from the long argument, matching the keys that setOffset
        // writes.
        return offsets.containsKey(groupId) ? (Integer) offsets.get(groupId) : 0;
    }

    public static MemberModule getInstance() {
        if (instance == null) {
            instance = new MemberModule();
        }
        return instance;
    }

    private void setOffset(long groupId, int offset) {
        // Zero is stored by removing the key, so the map only holds groups with a paging run in
        // progress.
        if (offset == 0) {
            offsets.remove(groupId);
        } else {
            offsets.put(groupId, offset);
        }
    }

    private int getPageState(long groupId) {
        return pageStates.containsKey(groupId) ? (Integer) pageStates.get(groupId) : 0;
    }

    private void setPageState(long groupId, int state) {
        if (state == 0) {
            pageStates.remove(groupId);
        } else {
            pageStates.put(groupId, state);
        }
    }

    /**
     * 群成员操作，每次最多发送40个成员.
     *
     * @param operation
     *            操作类型
     * @param operatorId
     *            操作者ID
     * @param midList
     *            uin 列表
     * @param reason
     *            群成员操作时tips显示的内容
     */
    public void sendOptMemberReq(int operation, long operatorId, long[] midList, String reason) {
        // For a null or empty list nothing is sent and no UI refresh is made.
        if (midList == null || midList.length == 0) {
            AppLogger.error("MemberModule", "midList is null in optMemerReq");
            return;
        }
        int memberCount = midList.length;
        int midCount = 0;

        // Splits the ids into batches of at most 40, with one request and one transaction each;
        // for 95 ids, memberCount goes 95, 55, 15, 0, giving batches of 40, 40 and 15.
        while (memberCount > 0) {

            long[] curSendArray = null;

            if (memberCount > 40) {
                curSendArray = new long[40];
                memberCount -= 40;
            } else {
                curSendArray = new long[memberCount];
                memberCount = 0;
            }

            // midCount carries on across batches, so each batch copies the next slice of midList
            // in order.
            for (int i = 0; i < curSendArray.length;) {
                curSendArray[i] = midList[midCount];
                i++;
                midCount++;
            }

            long trans = 0;
            trans = TransactionManager.nextTransId();
            // The batch array becomes the transaction data; onMemberOptRsp checks that it is a
            // long[] when the reply arrives.
            TransactionManager.addTransactionWithListener(trans, 258, 0,
                    curSendArray, FriendDefaults.retryInterval, this);
            GroupMemberOperateRequest optReq = new GroupMemberOperateRequest();
            // The transaction id travels in the groupId field; the response handlers read it back
            // from there to find the transaction.
            optReq.groupId = trans;
            long uid = MessageInterface.getSelfImid();
            optReq.targetUin = uid;
            optReq.reason = reason;
            optReq.memberCount = curSendArray.length;
            optReq.operatorUin = operatorId;
            optReq.members = curSendArray;
            optReq.opType = operation;
            GroupNetWork.optMemberReq(trans, optReq);
        }

        // Runs once after all batches are sent, not once per batch, and before any response has
        // been handled.
        GroupUiNotifier.notifyGroupRefresh();
    }

    /**
     * 获取成员列表信息
     */
    public void requestMemberList(long groupId, int memberLimit, int pageState) {
        long Trans4SaveId = 0;
        // Page state 1 starts a new paging run. It clears the offset and creates a transaction
        // group whose Bundle flag firstDone tells onMemberIdListRsp whether stored members have
        // been wiped yet. Later pages leave Trans4SaveId at 0.
        if (pageState == 1) {
            setOffset(groupId, 0);
            Trans4SaveId = TransactionManager.nextTransId();

            Bundle reqB = new Bundle();
            boolean firstDone = false;
            reqB.putBoolean("firstDone", firstDone);

            TransactionManager.createTransactionGroupSimple(Trans4SaveId, 261, 0,
                    reqB);
        }
        long trans = 0;
        trans = TransactionManager.nextTransId();
        long uid = MessageInterface.getSelfImid();

        // memberLimit is stored as the transaction data; onMemberIdListRsp reads it back to
        // request the following page with the same limit.
        TransactionManager.addTransactionFull(trans, 261, 0, memberLimit,
                FriendDefaults.retryInterval, this, Trans4SaveId);

        GroupInfoRequest req = new GroupInfoRequest();
        req.groupId = trans;
        req.ownerUin = uid;
        // The group id is carried in createTime and the page state in adminCount;
        // onMemberIdListRsp reads the group id from timeB and the page state from countA.
        req.createTime = groupId;
        req.memberLimit = memberLimit;
        req.adminCount = pageState;
        req.flags = 40;
        req.itemCount = GroupConstants.kindsSecondCount;
        req.items = GroupConstants.kindsSecond;
        GroupNetWork.getMemberIdListReq(req);

        GroupUiNotifier.notifyGroupPin();
    }

    /**
     * 事务结果回调.
     */
    @Override
    public void onTransactionResult(long trans, int retType, int error, Object data) {
        // Only invite-reply transactions (type 259) are handled; other types fall through with no
        // action.
        switch (retType) {
        // 群邀请应答事务
        case 259:
            if (data != null && data instanceof ChatMessage) {
                ChatMessage message = (ChatMessage) data;
                // For error code 3, the invitation message's count is set to 0, replacing the
                // status set in sendInviteReply, and the UI is told with result 0xff.
                if (error == 3) {
                    ChatInfoInvoke.updateChatCount(message, 0);
                    GroupUiNotifier.notifyAccountResult(0xff, 3);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * 接受/拒绝群邀请
     * 
     * @param invitorId
     * @param acceptType
     *            邀请接受方式：3-同意 4-拒绝
     * @param groupId
     * @param inviteMsgTime
     *            邀请消息时间戳(即进群验证消息的消息ID)
     */
    public void sendInviteReply(long invitorId, int acceptType, long groupId, long inviteMsgTime,
            ChatMessage data) {
        long trans = TransactionManager.nextTransId();
        // The invitation message is the transaction data, so onAcceptRsp and onTransactionResult
        // can update it later.
        TransactionManager.addTransactionWithListener(trans, 259, acceptType, data,
                FriendDefaults.retryInterval, this);

        // 先更新邀请消息的状态
        if (acceptType == 4) {
            // A refusal (4) marks the message with 2 and an acceptance (3) with 3 before the
            // server answers; onAcceptRsp later sets the final value.
            ChatInfoInvoke.updateChatCount(data, 2);
        } else if (acceptType == 3) {
            ChatInfoInvoke.updateChatCount(data, 3);
        }

        GroupInviteRequest inviteReq = new GroupInviteRequest();
        inviteReq.groupId = trans;
        inviteReq.flag = acceptType;
        // timeA, timeB and inviterUin hold the invitor id, the group id and the invitation message
        // time, respectively.
        inviteReq.timeA = invitorId;
        inviteReq.timeB = groupId;
        inviteReq.inviterUin = inviteMsgTime;
        inviteReq.message = "content";
        GroupNetWork.acceptReq(inviteReq);
        GroupUiNotifier.notifyGroupSync();
    }

    public void onMemberIdListRsp(GroupMemberListResponse listRsp) {
        if (listRsp == null) {
            AppLogger.error("MemberModule", "listRsp is null in getMemberIdListRsp");
            return;
        }
        // The running offset and page state are updated from the response before any of the checks
        // below.
        long gId = listRsp.timeB;
        // itemCount is the number of entries in this page; adding it gives the total received so
        // far in this run.
        setOffset(gId, getOffset(gId) + listRsp.itemCount);
        setPageState(gId, listRsp.countA);
        int rspoffset = listRsp.countB;// 总的成员
        long transId = listRsp.groupId;
        long uid = listRsp.timeA;// 客户端的ID
        int mResult = listRsp.flagA;
        GroupBaseStruct[] baseStruct = listRsp.items;// 成员的基本信息

        // A response meant for another account, one without member entries, or one for a
        // transaction that is not a member-list request is dropped without finishing any
        // transaction.
        if (uid != MessageInterface.getSelfImid()) {
            AppLogger.error("MemberModule", "uid is error in getMemberIdListRsp");
            return;
        }
        if (baseStruct == null) {
            AppLogger.error("MemberModule", "baseStruct is null");
            return;
        }
        if (!TransactionManager.isTransactionOfType(transId, 261)) {
            AppLogger.error("MemberModule", "check trans is false transId: " + transId);
            return;
        }

        // Only the first-page transaction belongs to a group holding the firstDone Bundle. Later
        // pages were added with group id 0, so firstDone stays true and no wipe happens.
        long transId4Save = TransactionManager.getTransGroupId(transId);
        boolean firstDone = true;
        Bundle reqB = null;
        if (transId4Save != 0) {
            reqB = (Bundle) TransactionManager.getGroupData(transId4Save);
            if (reqB != null) {
                firstDone = reqB.getBoolean("firstDone", true);
            }
        }

        Object object = TransactionManager.getTransData(transId);

        if (object == null || !(object instanceof Integer)) {
            AppLogger.error("MemberModule", "obj is null || obj is not a Integer object");
            return;
        }
        int memberLimit = (Integer) object;
        switch (mResult) {
        // Results 1 and 6 both store the page's members. Only 1 drives paging and completion, and
        // only non-6 results finish the transaction below.
        case 1:
        case 6:

            // delete old records when first return
            if (getPageState(gId) == 1 && !firstDone) {
                // Existing members are deleted once, on the first page-1 response; setting
                // firstDone in the shared Bundle stops another page-1 response from deleting rows
                // already inserted.
                GroupDbInterface.removeAllMembers(gId);
                if (reqB != null) {
                    reqB.putBoolean("firstDone", true);
                }
            }

            // An empty built list returns early, which skips the finishTransaction call at the
            // end.
            ArrayList dataList = MemberData.buildMemberList(gId, baseStruct);
            if (dataList == null || dataList.size() == 0) {
                AppLogger.error("MemberModule", "dataList is null in getMemberIdListRsp");
                return;
            }

            for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
                MemberData memData = (MemberData) iterator.next();
                if (memData == null) {
                    continue;
                }
                GroupDbInterface.insertMember(gId, memData);
            }

            if (mResult == 1) {
                // 还有未取到的成员时继续请求下一页
                if (rspoffset > getOffset(gId)) {
                    // Paging example: with a total of 250 and pages of 100, offsets reach 100 and
                    // then 200, and each time a new request goes out with the response's page
                    // state plus one. At 250 the test fails and the else branch runs.
                    int request_page_state = getPageState(gId) + 1;
                    requestMemberList(gId, memberLimit, request_page_state);
                } else {
                    // The full id list is read from the database rather than from this page, so it
                    // includes members stored by earlier pages. The cache and the UI receive it,
                    // and the paging state is cleared for the next run.
                    long[] total_list = GroupDbInterface.getMemberIds(gId);
                    GroupDataProvider.updateMemberCache(gId, total_list);
                    GroupUiNotifier.notifyMembersAdded(mResult, gId, total_list);
                    setPageState(gId, 0);
                    setOffset(gId, 0);
                }
            }

            break;

        default:
            AppLogger.error("MemberModule", "muResult is error");
            break;
        }
        // Result 6 keeps the transaction open, so further responses under the same transaction id
        // still pass the type check.
        if (mResult != 6) {
            TransactionManager.finishTransaction(transId, 261);
        }
    }

    /**
     * 成员加入退出群通知
     *
     * @param optNty
     */
    public void onMemberOptNty(GroupNameRecord optNty) {
        if (optNty == null) {
            AppLogger.error("MemberModule", "optNty is null in optMemberNty");
            return;
        }
        // nameType selects the event: 1 adds the invitee, 2 removes them, and 3 and 4 only fill
        // the Bundle passed to the UI.
        int result = optNty.nameType;
        long groupId = optNty.timeB;
        String nickName = optNty.name;
        long inviteeId = optNty.timeC;
        long invitorId = optNty.timeA;
        long[] midList = { inviteeId };
        Bundle bundle = new Bundle();

        switch (result) {
        case 1:
            // isGroupListExist decides whether the group is stored locally. If it is not and the
            // new member is this account, the group is recorded and its details are fetched.
            if (GroupDbInterface.isGroupListExist(groupId)) {
                GroupDbInterface.insertMembers(groupId, midList, 2);
            } else if (inviteeId == MessageInterface.getSelfImid()) {
                // added by another member: recorded and its details asked, as an accepted invitation
                GroupDbInterface.updateGroupId(groupId);
                GroupModule.getInstance().requestGroupInfos(new long[] { groupId });
            } else {
                AppLogger.error("MemberModule", "optMemberNty not exist group id " + groupId);
            }
            break;
        case 3:
            bundle.putLong("groupId", groupId);
            bundle.putString("content", nickName);
            bundle.putLong("invitorId", invitorId);
            break;
        case 2:
            if (GroupDbInterface.isGroupListExist(groupId)) {
                GroupDbInterface.removeMembers(groupId, midList);
            } else {
                AppLogger.error("MemberModule", "optMemberNty not exist group id " + groupId);
            }
            break;
        case 4:
            bundle.putLong("groupId", groupId);
            bundle.putString("content", nickName);
            bundle.putLong("invitorId", invitorId);

            break;

        default:
            break;

        }
        // Sent for every type, with an empty Bundle for types 1, 2 and any others.
        GroupUiNotifier.notifyBundle(result, bundle);
    }

    /**
     * 成员操作返回信息
     */
    public void onMemberOptRsp(GroupDetailResponse optRsp) {
        if (optRsp == null) {
            AppLogger.error("MemberModule", "optRsp is null in optMemberRsp");
            return;
        }
        // Only responses addressed to this account are processed.
        if (optRsp.timeA != MessageInterface.getSelfImid()) {
            AppLogger.error("MemberModule", "optMemberRsp error muCreatorId = " + optRsp.timeA);
            return;
        }
        AppLogger.debug("MemberModule", "optMemberRsp rsp transID = " + optRsp.groupId);

        long transID = optRsp.groupId;
        int result = optRsp.flagA;
        long inviteeId = optRsp.timeB;
        int option = optRsp.flagB;
        int transCnt = optRsp.itemCount;

        // Type 258 transactions are the per-batch ones from sendOptMemberReq. The stored batch
        // array is only checked for its type; the ids applied come from the response items.
        if (TransactionManager.isTransactionOfType(transID, 258)) {
            Object object = TransactionManager.getTransData(transID);
            GroupSeqInfo[] userResultList = optRsp.items;
            // resultCount is itemCount bounded by 0 and the array length, so a count larger than
            // the array cannot index past it; a null array gives 0.
            int resultCount = userResultList == null ? 0
                    : Math.max(0, Math.min(transCnt, userResultList.length));
            long[] midList = null;
            int doneCount = 0;
            if (object != null && object instanceof long[]) {
                midList = new long[resultCount];
            } else {
                AppLogger.error("MemberModule", "optMemberRsp error object");
                return;
            }
            for (int i = 0; i < resultCount; i++) {
                if (userResultList[i] == null) {
                    continue;
                }
                long id = userResultList[i].timeStamp;
                int userResult = userResultList[i].flags;
                // Only entries with flags 1 are kept; for three entries flagged 1, 0 and 1, copyOf
                // trims the list to two ids.
                if (userResult == 1) {
                    midList[doneCount++] = id;
                }
            }
            midList = Arrays.copyOf(midList, doneCount);
            // The database changes only when result is 1, using inviteeId (timeB) as the group id:
            // option 1 inserts with 1 and option 2 removes.
            switch (result) {

            case 1:
                switch (option) {

                case 1:
                    GroupDbInterface.insertMembers(inviteeId, midList, 1);
                    break;
                case 2:
                    GroupDbInterface.removeMembers(inviteeId, midList);
                    break;
                default:
                    break;

                }
                break;

            default:
                break;

            }
            // The transaction is finished and the UI is told for every result.
            TransactionManager.finishTransaction(transID, 258);
            GroupUiNotifier.notifyOptResult(result, option);
        } else {
            AppLogger.error("MemberModule", "optMemberRsp error trans = " + transID);
        }
    }

    /**
     * 接受/拒绝群邀请通知
     *
     * @param acceptNty
     */
    public void onAcceptNty(GroupLegacyEntry acceptNty) {
        if (acceptNty == null) {
            AppLogger.error("MemberModule", "acceptNty is null");
            return;
        }
        long groupId = acceptNty.uin;
        long inviteeId = acceptNty.time;
        int acceptType = acceptNty.flag;
        long[] midList = { inviteeId };
        // Flag 1 adds the invitee to a locally stored group, and any other flag is only logged;
        // the UI call below runs in both cases.
        if (acceptType == 1) {
            if (GroupDbInterface.isGroupExist(groupId)) {
                GroupDbInterface.insertMembers(groupId, midList, 2);
            } else {
                AppLogger.error("MemberModule", "optMemberNty not exist group id " + groupId);
            }
        } else {
            AppLogger.debug("MemberModule", "inviteeId: " + inviteeId + " refused " + groupId);
        }
        GroupUiNotifier.notifyGroupRemoved(groupId);
    }

    /**
     * 邀请对象接受/拒绝群邀请返回信息（被邀请人端）
     *
     * @param acceptRsp
     */
    public void onAcceptRsp(GroupVerifyRecord acceptRsp) {
        if (acceptRsp == null) {
            AppLogger.error("MemberModule", "acceptRsp is null");
            return;
        }
        int result = acceptRsp.flagA;
        long groupId = acceptRsp.timeB;
        int acceptType = acceptRsp.flagB;
        long invitorRequestId = acceptRsp.timeA;
        long groupPayType = acceptRsp.timeC;
        AppLogger.debug("MemberModule", "" + acceptRsp.groupId);
        // The response's groupId carries the transaction id created in sendInviteReply.
        if (!TransactionManager.isTransactionOfType(acceptRsp.groupId, 259)) {
            AppLogger.error("MemberModule", "optMemberRsp error trans = " + acceptRsp.groupId);
            return;
        }

        ChatMessage data = null;
        // The stored invitation message stays null if the transaction has no data, and is then
        // passed to updateChatCount as null.
        Object obj = TransactionManager.getTransData(acceptRsp.groupId);
        if (obj != null) {
            data = (ChatMessage) obj;
        }

        if (result == 1) {// 如果接收返回成功
            // On a successful acceptance, the group is recorded, its details are requested only if
            // it is not yet stored, and the message is marked 1.
            if (acceptType == 3) {
                GroupDbInterface.updateGroupId(groupId);

                // 添加群数据
                if (!GroupDbInterface.isGroupExist(groupId)) {
                    GroupModule.getInstance().requestGroupInfos(new long[] { groupId });
                }

                ChatInfoInvoke.updateChatCount(data, 1);
            } else if (acceptType == 4) {
                AppLogger.debug("MemberModule", "acceptType is refuse");
            } else {
                AppLogger.error("MemberModule", "acceptType unknown type = " + acceptType);
            }
        } else {// 接收返回的各种错误信息
            AppLogger.error("MemberModule", "result is error in acceptRsp result=" + result);
            // A failed acceptance marks the message 4 for results 3, 7 and 8, and 0 for result 2.
            // Other results and failed refusals leave it as sendInviteReply set it.
            if (acceptType == 3) {// 接受
                if (result == 3
                        || result == 7
                        || result == 8) {
                    ChatInfoInvoke.updateChatCount(data, 4);
                } else if (result == 2) {
                    ChatInfoInvoke.updateChatCount(data, 0);
                }
            }
        }

        // The transaction is finished and reported for success and failure alike.
        TransactionManager.finishTransaction(acceptRsp.groupId, 259);
        GroupUiNotifier.notifyAccountResult(result, acceptType);
    }

    public void requestMemberLists(List memIds) {
        if (memIds == null || memIds.size() == 0) {
            return;
        }
        for (Iterator iterator = memIds.iterator(); iterator.hasNext();) {
            Long value = (Long) iterator.next();
            // Each non-zero id starts a fresh first-page run with memberLimit 0. Elements must be
            // non-null Long values, since comparing with 0 unboxes them.
            if (value != 0) {
                requestMemberList(value, 0, 1);
            }
        }
    }
}
