/*
 * Manages the signed-in user's follow, blacklist and public-account relations with a
 * request/response pattern. Each outgoing request registers a TransactionManager transaction under
 * a fresh id, with this module as listener, then sends a packet through FriendProtocolHandler. The
 * matching response handler looks that transaction up, updates UserInfoInterface and
 * MakeFriendUserListProvider, posts a FriendEvents result and finishes the transaction, while
 * onTransactionResult reports transactions handed back as timeouts. Server pushes change the
 * stores directly, and the load methods build sorted contact lists from stored ids and publish
 * them through FriendEvents.
 */
package com.quararex.tt.newmessage.account;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.invoke.ChatInfoInvoke;
import com.quararex.tt.chat.invoke.ChatSendInvoke;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.friendmsg.dataprovider.FriendDefaults;
import com.quararex.tt.friendmsg.handler.TransactionListener;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.newmessage.dataprovider.MakeFriendUserListProvider;
import com.quararex.tt.newmessage.dataprovider.MessageDataStore;
import com.quararex.tt.newmessage.event.FriendEvents;
import com.quararex.tt.newmessage.friendlist.FriendListLoader;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.newmessage.packet.FriendProtocolHandler;
import com.quararex.tt.newmessage.packet2.HeaderWrapper;
import com.quararex.tt.newmessage.packet2.ItemListRsp;
import com.quararex.tt.newmessage.packet2.ItemPage;
import com.quararex.tt.newmessage.packet2.MsgHeader;
import com.quararex.tt.newmessage.packet2.NoticeRsp;
import com.quararex.tt.newmessage.packet2.RoutingInfo;
import com.quararex.tt.newmessage.packet2.ShortResponse;
import com.quararex.tt.newmessage.packet2.TextNoticeReq;
import com.quararex.tt.newmessage.packet2.ThreeIdRsp;
import com.quararex.tt.newmessage.packet2.FriendRelationItem;
import com.quararex.tt.newmessage.task.FriendAcceptTask;
import com.quararex.tt.newmessage.task.FriendDeleteTask;
import com.quararex.tt.newmessage.task.FriendRemoveTask;
import com.quararex.tt.newmessage.task.FriendStatusTask;
import com.quararex.tt.newmessage.userlist.UserListCenter;
import com.quararex.tt.search.engine.SearchRequests;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Transaction type codes used here are 81 for a manual follow, 90 for an automatic follow, 82 for
 * an unfollow, 83 for a blacklist add, 84 for a blacklist removal, 94 for a checked add, 96 for a
 * public add, 97 for a public removal and 92 for a remark fetch. Each handler finishes the same
 * code the request was registered under.
 */
public class UserListModule implements TransactionListener
{
    /**
     * Created lazily in getInstance, so every caller shares this object and its counter.
     */
    private static UserListModule instance;
    /**
     * Goes up when a follow response, checked add, public add or batch entry gives a follow flag
     * to a user who had none. Goes down, never below zero, when an unfollow, blacklist add or
     * public removal clears an enabled flag. clearNewFriTip resets it to zero.
     */
    private int focusCount;
    public boolean friendLoadDone = false;
    public boolean blackLoadDone = false;
    /**
     * Holds friend ids whose automatic source-7 follow addFocus held back until reAddFriend. Being
     * a set, an id deferred twice is kept once.
     */
    private HashSet pendingAutoAddIds = new HashSet();

    private UserListModule()
    {
    }

    /**
     * Returns the item list of the first group whose title equals paramString. When nothing
     * matches, the loop ends with a fresh empty list, which is wrapped in a new group with that
     * title and appended, so the caller's add lands in that new group. A null group list yields a
     * detached empty list.
     */
    private ArrayList getOrCreateGroup(String paramString, ArrayList paramArrayList)
    {
        ArrayList localArrayList = new ArrayList();
        if (paramArrayList == null)
            return localArrayList;
        Iterator localIterator = paramArrayList.iterator();
        while (true)
        {
            if (localIterator.hasNext())
            {
                GroupedItems localNearbyUserGroup = (GroupedItems)localIterator.next();
                // A group whose title differs is skipped; a match falls through with its list and
                // the loop returns below.
                if (!localNearbyUserGroup.title.equals(paramString))
                    continue;
                localArrayList = localNearbyUserGroup.items;
            }
            if (localArrayList.size() == 0)
            {
                GroupedItems localNearbyUserGroup1 = new GroupedItems();
                localNearbyUserGroup1.title = paramString;
                localNearbyUserGroup1.items = localArrayList;
                paramArrayList.add(localNearbyUserGroup1);
            }
            return localArrayList;
        }
    }

    /**
     * Builds titled groups in input order: friends go under "+", others under their entry's
     * summary. Example: [A friend, B summary "k", C friend] gives groups "+" [A, C] and "k" [B].
     * Because loadFriendsAndSort sorts first, members keep name order inside each group.
     */
    private ArrayList groupFriends(ArrayList paramArrayList)
    {
        ArrayList localArrayList = new ArrayList();
        if (paramArrayList == null)
            return localArrayList;
        Iterator localIterator = paramArrayList.iterator();
        while (true)
        {
            if (!localIterator.hasNext())
                return localArrayList;
            ConversationBuilder localConversationBuilder = (ConversationBuilder)localIterator.next();
            if (localConversationBuilder.isFriend)
                getOrCreateGroup("+", localArrayList).add(localConversationBuilder);
            else
                getOrCreateGroup(localConversationBuilder.entry.summary, localArrayList).add(localConversationBuilder);
        }
    }

    /**
     * The first call creates the module; later calls return the same object.
     */
    public static UserListModule getInstance()
    {
        if (instance == null)
            instance = new UserListModule();
        return instance;
    }

    /**
     * Level 1 sends chat item type 5 and resends messages. Level 3 sends type 6 and flushes
     * pending messages. Other levels do nothing. With fromBatch true the chat item is skipped but
     * the messages are still sent. An id of 0 is ignored.
     */
    private void updateChatSession(long userId, byte level, boolean fromBatch)
    {
        if (userId == 0L)
            return;
        switch (level)
        {
        case 1:
            if (!fromBatch)
                ChatInfoInvoke.sendChatItem(userId, (short)5, 0);
            ChatSendInvoke.sendResendMsg(userId);
            break;
        case 3:
            if (!fromBatch)
                ChatInfoInvoke.sendChatItem(userId, (short)6, 0);
            ChatSendInvoke.sendPendingMsg(userId);
            break;
        default:
            break;
        }
    }

    /**
     * Sends an add-friend packet with relation type 4 under transaction type 83, whose data is the
     * friend id. onAddBlackRsp completes it; a timeout reports result 160 through notifyResultAdd.
     */
    public void addBlack(long friendId, boolean auto)
    {
        AppLogger.debug("TTUserListModule", "addBlack " + friendId);
        long packetId = TransactionManager.nextTransId();
        long myImid = MessageInterface.getSelfImid();
        TransactionManager.addTransactionWithListener(packetId, 83, 0, Long.valueOf(friendId), FriendDefaults.heartbeatInterval, this);
        FriendProtocolHandler.sendAddFriend(packetId, myImid, friendId, 4, 0, auto, (short)48);
    }

    /**
     * Requests for 10000 or for the id returned by getSelfImid() are ignored, as are requests
     * for users already subscribed. An automatic request with source 7, made while no friend
     * request is pending, is only queued for reAddFriend and sends nothing now.
     */
    public void addFocus(long friendId, boolean auto, int chooseSrc)
    {
        AppLogger.debug("TTUserListModule", "addFocus " + friendId + " bAuto = " + auto);
        if ((friendId == 10000L) || (friendId == MessageInterface.getSelfImid()))
            return;
        if (UserInfoInterface.isUserSubscribed(friendId))
        {
            return;
        }
        if (!UserListCenter.getInstance().hasFriendPending() && auto && 7 == chooseSrc)
        {
            pendingAutoAddIds.add(friendId);
            return;
        }
        
        long packetId = TransactionManager.nextTransId();
        long myImid = MessageInterface.getSelfImid();
        // Register transaction listener with different type if auto
        if (auto)
        {
            // Automatic requests (90) time out silently in onTransactionResult, while manual ones
            // (81) report 160 to listeners. onFocusRsp later reads bit 0x100 of the response to
            // choose the matching finish type.
            TransactionManager.addTransactionWithListener(packetId, 90, 0, Long.valueOf(friendId), FriendDefaults.heartbeatInterval, this);
        }
        else
        {
            TransactionManager.addTransactionWithListener(packetId, 81, 0, Long.valueOf(friendId), FriendDefaults.heartbeatInterval, this);
        }
        // Relation type 1 asks to follow, and chooseSrc is passed through as the request source.
        FriendProtocolHandler.sendAddFriend(packetId, myImid, friendId, 1, chooseSrc, auto, (short)48);
        return;
    }

    /**
     * Follows a public account with relation type 16 and (short)56 in place of 48, under
     * transaction type 96 with the user id as data. onRecvAddPublicRsp accepts only responses
     * carrying the 0x10 bit.
     */
    public void addPublicFocus(long userId, int source)
    {
        AppLogger.debug("TTUserListModule", "addPublicFocus uId = " + userId + " nSource = " + source);
        long transId = TransactionManager.nextTransId();
        TransactionManager.addTransactionWithListener(transId, 96, 0, Long.valueOf(userId), FriendDefaults.heartbeatInterval, this);
        FriendProtocolHandler.sendAddFriend(transId, MessageInterface.getSelfImid(), userId, 16, source, false, (short)56);
    }

    /**
     * The TextNoticeReq is both the packet and the transaction data (type 94), so the response and
     * timeout paths read its peerId and type. Its userId carries the transaction id and its msgId
     * the own id.
     */
    public void chkAddFriend(long friendId, int checkType, String checkInfo)
    {
        AppLogger.debug("TTUserListModule", "chkAddFriend uFriendId = " + friendId + " nChkType = " + checkType + " strCheckInfo = " + checkInfo);
        long transId = TransactionManager.nextTransId();
        TextNoticeReq req = new TextNoticeReq();
        req.userId = transId;
        req.peerId = friendId;
        req.msgId = MessageInterface.getSelfImid();
        req.type = checkType;
        req.text = checkInfo;
        TransactionManager.addTransactionWithListener(transId, 94, 0, req, FriendDefaults.batchSize, this);
        FriendProtocolHandler.sendChkAddFriend(req);
    }
    
    /**
     * Results 1, 13, 4 and 10 count as success and are normalized to 1 before listeners see them;
     * for example, 13 is reported as 1. Only a user without a follow flag gets the flag, a counter
     * increment and a chat session update. Every success requests user info, stores the group
     * record and posts the event.
     */
    private void onAddFocusRsp(NoticeRsp rsp, boolean auto)
    {
        AppLogger.debug("TTUserListModule", "onAddFocusRsp bAuto = " + auto);
        long transId = rsp.userId;
        if (rsp.header == null)
        {
            AppLogger.error("TTUserListModule", "onAddFocus error status = null");
            return;
        }
        long friendId = rsp.header.sessionId;
        if (friendId == 0L)
        {
            AppLogger.error("TTUserListModule", "onAddFocus error id = 0");
            return;
        }
        int nResult = rsp.type;
        if (nResult == 1 || nResult == 13 || nResult == 4 || nResult == 10)
        {
            rsp.type = 1;
            AppLogger.debug("TTUserListModule", "onAddFocus ok");
            if (!UserInfoInterface.isUserSubscribed(friendId))
            {
                ReadFlag localReadFlag = new ReadFlag();
                localReadFlag.enabled = true;
                UserInfoInterface.updateUserInfo(friendId, localReadFlag);
                focusCount++;
                updateChatSession(friendId, rsp.header.level, false);
            }
            long[] arrayOfLong1 = new long[1];
            arrayOfLong1[0] = friendId;
            UserInfoModule.getInstance().sendGetUserInfo(arrayOfLong1, new FriendAcceptTask());
            UserInfoInterface.addGroupRecord(rsp.header);
            FriendEvents.notifyResult(rsp.type, friendId);
        }
        else if (nResult == 12)
        {
            FriendEvents.notifyResult(rsp.type, friendId);
        }
        else
        {
            AppLogger.error("TTUserListModule", "onAddFocus fail");
            if (!auto)
            {
                FriendEvents.notifyResult(rsp.type, friendId);
            }
        }
        // The state changes and events above run before this lookup, so a response whose
        // transaction is gone still applies; only the finish call is skipped.
        if (TransactionManager.getTransData(transId) == null)
        {
            AppLogger.error("TTUserListModule", "onAddFocus error trans");
            return;
        }
        // Finishes with the type it was registered under: 81 for manual, 90 for automatic.
        if (!auto)
        {
            TransactionManager.finishTransaction(transId, 81);
            return;
        }
        TransactionManager.finishTransaction(transId, 90);
    }

    /**
     * Reads pipe-separated ids from ConfigStore.getRecommandPublicListKey, skips empty pieces and
     * ones Long.valueOf rejects, then drops blacklisted ids. Example: "12||x|34" gives [12, 34],
     * minus any blacklisted. With paramBoolean true, it first runs the daily update check and
     * afterwards requests user info for the kept ids with a FriendStatusTask.
     */
    private ArrayList loadFriendIdsFromPrefs(boolean paramBoolean)
    {
        if (paramBoolean)
            FriendListLoader.checkDailyUpdate();
        ArrayList localArrayList1 = new ArrayList();

        String strTempFriends = ConfigStore.getRecommandPublicListKey();
        // split takes a regular expression, so the bar is escaped; unescaped, it would match the
        // empty string and split between every character.
        String[] arrayOfString = strTempFriends.split("\\|");
        if ((arrayOfString != null) && (arrayOfString.length != 0))
        {
            for (int i = 0; i < arrayOfString.length; i++)
            {
                String str = arrayOfString[i];
                if ((str == null) || (str.length() == 0))
                    continue;
                try
                {
                    // A NumberFormatException from a non-numeric piece is caught below, so that
                    // piece is dropped and the loop continues.
                    localArrayList1.add(Long.valueOf(Long.valueOf(str).longValue()));
                }
                catch (Exception localException)
                {
                }
            }
        }
        ArrayList localArrayList2 = new ArrayList();
        Iterator localIterator = localArrayList1.iterator();
        while (localIterator.hasNext())
        {
            long l1 = ((Long)localIterator.next()).longValue();
            if (UserInfoInterface.isUserBlacklisted(l1))
                continue;
            localArrayList2.add(Long.valueOf(l1));
        }
        long[] arrayOfLong = new long[localArrayList2.size()];
        for (int j = 0; j < localArrayList2.size(); j++)
            arrayOfLong[j] = ((Long)localArrayList2.get(j)).longValue();
        if (paramBoolean)
            UserInfoModule.getInstance().sendGetUserInfo(arrayOfLong, new FriendStatusTask());
        return localArrayList2;
    }

    /**
     * Records the new source type, then moves the id between stores. Types 1 and 3 mean friend.
     * Type 4 means blacklist plus removal from search. Type 0 and any other value remove the id
     * from both stores, delete its info with argument 2 and remove it from search.
     */
    private void clearFriendData(long userId, int sourceType)
    {
        UserInfoInterface.setUserSourceType(userId, sourceType);
        switch (sourceType)
        {
        case 1:
        case 3:
            MakeFriendUserListProvider.addFriend(userId, true);
            MakeFriendUserListProvider.removeBlack(userId);
            return;
        case 4:
            MakeFriendUserListProvider.removeFriend(userId);
            MakeFriendUserListProvider.addBlack(userId, true);
            SearchRequests.sendRemoveUser(userId);
            return;
        case 0:
        default: 
            MakeFriendUserListProvider.removeFriend(userId);
            MakeFriendUserListProvider.removeBlack(userId);
            UserInfoInterface.deleteUserInfo(userId, 2);
            SearchRequests.sendRemoveUser(userId);
            return;
        }
    }
    
    /**
     * Unlike the follow response, the transaction is checked first, so a late response changes
     * nothing. Results 1, 4 and 10 count as success and are normalized to 1.
     */
    private void onAddBlackRsp(NoticeRsp notice, boolean auto)
    {
        AppLogger.error("TTUserListModule", "onAddBlackRsp bAuto = " + auto);
        long packetId = notice.userId;
        if (TransactionManager.getTransData(packetId) == null)
        {
            AppLogger.error("TTUserListModule", "onAddBlack error trans");
            return;
        }
        long friendId = notice.header.sessionId;

        if ((notice.type == 1) || (notice.type == 4) || (notice.type == 10))
        {
            AppLogger.debug("TTUserListModule", "onAddBlack ok");
            notice.type = 1;
            UserInfoInterface.addGroupRecord(notice.header);
            ReadFlag localReadFlag = UserInfoInterface.getUserInfoEntry(friendId);
            // The counter drops only when the user had an enabled follow flag, so blacklisting
            // someone never followed leaves it unchanged.
            if ((localReadFlag != null) && (localReadFlag.enabled))
            {
                UserInfoInterface.setUserFlag(friendId, false);
                if (focusCount > 0)
                    focusCount--;
            }
        }
        else
        {
            AppLogger.error("TTUserListModule", "onAddBlack fail");
        }
        // This also occurs on failure
        FriendEvents.notifyResultAdd(notice.type, friendId);
        // Finishes on both outcomes, so no type 83 timeout fires afterwards for this request.
        TransactionManager.finishTransaction(packetId, 83);
    }

    /**
     * Reads the transaction id from uid, the peer from timestamp and the new source type from
     * extra. On results 1, 4 or 10 it clears an enabled flag, lowers the counter and syncs the
     * stores through clearFriendData. The event and the type 82 finish happen on both outcomes.
     */
    private void onRemoveFocusRsp(MsgHeader rsp)
    {
        long packetId = rsp.uid;
        if (TransactionManager.getTransData(packetId) == null)
        {
            AppLogger.error("TTUserListModule", "onRemoveFocus error trans");
            return;
        }
        long friendId = rsp.timestamp;
        int sourceType = rsp.extra;
        if ((rsp.type != 1) && (rsp.type != 4) && (rsp.type != 10))
        {
            AppLogger.error("TTUserListModule", "onRemoveFocus fail");
        }
        else
        {
            AppLogger.debug("TTUserListModule", "onRemoveFocus ok");
            rsp.type = 1;
            ReadFlag localReadFlag = UserInfoInterface.getUserInfoEntry(friendId);
            if ((localReadFlag != null) && (localReadFlag.enabled))
            {
                UserInfoInterface.setUserFlag(friendId, false);
                if (focusCount > 0)
                    focusCount--;
            }
            clearFriendData(friendId, sourceType);
            UserInfoInterface.setUserSourceType(friendId, sourceType);
        }
        FriendEvents.notifyResultRemove(rsp.type, friendId);
        TransactionManager.finishTransaction(packetId, 82);
    }

    /**
     * The transaction data is the BlackToFocusItem built in setBlackToFocus. When its addFocus flag
     * is set, a successful removal starts a manual follow with source 5 and skips the delete
     * notification, so the outcome reaches listeners through the follow response.
     */
    private void onRemoveBlackRsp(MsgHeader rsp)
    {
        long packetId = rsp.uid;
        Object transData = TransactionManager.getTransData(packetId);
        if (transData == null)
        {
            AppLogger.error("TTUserListModule", "onRemoveBlack error trans");
            return;
        }
        long friendId = rsp.timestamp;
        int sourceType = rsp.extra;
        if ((rsp.type != 1) && (rsp.type != 4) && (rsp.type != 10))
        {
            AppLogger.error("TTUserListModule", "onRemoveBlack fail");
            FriendEvents.notifyResultDelete(rsp.type, friendId);
        }
        else
        {
            AppLogger.debug("TTUserListModule", "onRemoveBlack ok");
            rsp.type = 1;
            BlackToFocusItem request = (BlackToFocusItem)transData;
            clearFriendData(friendId, sourceType);
            UserInfoInterface.setUserSourceType(friendId, sourceType);
            // Follow the user again when the request asked for it
            if ((request != null) && (request.addFocus))
                addFocus(request.friendId, false, 5);
            else
                FriendEvents.notifyResultDelete(rsp.type, friendId);
        }
        // Finishes on success and on failure alike, so a type 84 timeout no longer fires for this
        // request.
        TransactionManager.finishTransaction(packetId, 84);
    }

    /**
     * Only a checked add of request type 2, answered with 1 or 13, marks the peer followed.
     * Because this response has no header, it builds a RoutingInfo with level 1 as the group
     * record. notifyNoop goes out for every response that has transaction data, with the request
     * type and the raw result; without that data, nothing else happens.
     */
    public void onChkAddFriendRsp(ThreeIdRsp rsp)
    {
        long packetId = rsp.userId;
        Object transData = TransactionManager.getTransData(packetId);
        if (transData == null)
        {
            AppLogger.error("TTUserListModule", "onChkAddFriendRsp error trans");
        }
        else
        {
            TextNoticeReq local = (TextNoticeReq)transData;
            // Results 1 and 13 for a request type other than 2 still reach notifyNoop but change
            // no state.
            if ((rsp.type == 1) || (rsp.type == 13))
            {
                if (local.type == 2)
                {
                    AppLogger.debug("TTUserListModule", "onChkAddFriendRsp ok");
                    if (!UserInfoInterface.isUserSubscribed(local.peerId))
                    {
                        ReadFlag localReadFlag = new ReadFlag();
                        localReadFlag.enabled = true;
                        UserInfoInterface.updateUserInfo(local.peerId, localReadFlag);
                        focusCount++;
                    }
                    long[] arrayOfLong = new long[1];
                    arrayOfLong[0] = local.peerId;
                    UserInfoModule.getInstance().sendGetUserInfo(arrayOfLong, new FriendAcceptTask());
                    RoutingInfo localObject = new RoutingInfo();
                    localObject.sessionId = local.peerId;
                    localObject.level = 1;
                    UserInfoInterface.addGroupRecord(localObject);
                    FriendEvents.notifyResult(1, local.peerId);
                }
            }
            else
                AppLogger.error("TTUserListModule", "onChkAddFriendRsp fail result = " + rsp.type);
            FriendEvents.notifyNoop(local.peerId, local.type, rsp.type);
            TransactionManager.finishTransaction(packetId, 94);
        }
    }

    /**
     * Zeroes the counter, clears the pending user info callbacks and posts notifyFlag(true).
     */
    public void clearNewFriTip()
    {
        AppLogger.debug("TTUserListModule", "clearNewFriTip");
        setFocusCount(0);
        UserInfoModule.getInstance().clearUserCallbacks();
        FriendEvents.notifyFlag(true);
    }
    
    public void setFocusCount(int count)
    {
        this.focusCount = count;
    }
    
    /**
     * Passes false so that a successful removal ends with notifyResultDelete instead of a new
     * follow.
     */
    public void removeBlack(long friendId)
    {
        AppLogger.debug("TTUserListModule", "removeBlack " + friendId);
        setBlackToFocus(friendId, false);
    }

    /**
     * Treats itemCount as a bitmask. Bit 0x100 set means the request was manual. Bit 1 selects the
     * follow path; otherwise bit 4 selects the blacklist path, and anything else is ignored.
     * Examples: 0x101 is a manual follow, 0x4 an automatic blacklist, and 0x5 a follow only, since
     * bit 1 is checked first.
     */
    public void onFocusRsp(NoticeRsp notice)
    {
        boolean auto;
        if ((notice.itemCount & 0x100) != 0)
            auto = false;
        else
            auto = true;

        if ((notice.itemCount & 1) == 1)
        {
            onAddFocusRsp(notice, auto);
            return;
        }
        if ((notice.itemCount & 4) == 4)
            onAddBlackRsp(notice, auto);
        return;
    }

    /**
     * The delete type in flag: 1 means unfollow and 4 means blacklist removal. Other values are ignored.
     */
    public void onRemoveRsp(MsgHeader rsp)
    {
        if (rsp.flag == 1)
            onRemoveFocusRsp(rsp);
        else if (rsp.flag == 4)
            onRemoveBlackRsp(rsp);
    }

    /**
     * Syncs the stores from a pushed level: 1 or 3 means friend, 4 or 12 means blacklist, and
     * anything else removes the user and deletes their info with argument 2. Unlike
     * clearFriendData, it writes no source type and does not tell search.
     */
    public void onFriendStateChanged(RoutingInfo paramStatusInfo)
    {
        long l = paramStatusInfo.sessionId;
        switch (paramStatusInfo.level)
        {
        case 3:
        case 1:
            MakeFriendUserListProvider.addFriend(l, true);
            MakeFriendUserListProvider.removeBlack(l);
            return;
        case 12:
        case 4:
            MakeFriendUserListProvider.removeFriend(l);
            MakeFriendUserListProvider.addBlack(l, true);
            return;
        case 0:
        default:
            MakeFriendUserListProvider.removeFriend(l);
            MakeFriendUserListProvider.removeBlack(l);
            UserInfoInterface.deleteUserInfo(l, 2);
            return;
        }
    }

    /**
     * Flag 1 with relation 1 or 3 in fieldD stores fieldE, truncated to a byte, as the user state,
     * syncs the stores, fetches info with a FriendRemoveTask and posts success. Other relations
     * are ignored. Flag 2 syncs the stores with fieldD as source type and posts an IM removal.
     * Other flags are ignored.
     */
    public void onFriendStatusNotify(ShortResponse resp)
    {
        long l = resp.msgId;
        int i = resp.fieldD;
        byte b = (byte)resp.fieldE;
        switch (resp.flag)
        {
        default:
            return;
        case 1:
            switch (i)
            {
                default:
                    break;
                case 1:
                case 3:
                    UserInfoInterface.setUserState(l, b);
                    clearFriendData(l, i);
                    long[] arrayOfLong = new long[1];
                    arrayOfLong[0] = l;
                    UserInfoModule.getInstance().sendGetUserInfo(arrayOfLong, new FriendRemoveTask());
                    FriendEvents.notifyResult(1, l);
                    break;
            }

            break;
        case 2:
            clearFriendData(l, i);
            UserInfoInterface.setUserSourceType(l, i);
            FriendEvents.notifyIMRemove(l);
            break;
        }

    }

    /**
     * Stores the pushed header as a group record, then tells listeners which id changed.
     */
    public void onFriendInfoUpdated(HeaderWrapper headerWrapper)
    {
        UserInfoInterface.addGroupRecord(headerWrapper.header);
        FriendEvents.notifyIMId(headerWrapper.header.sessionId);
    }

    /**
     * Handles only responses with the 0x10 bit, the relation 16 that addPublicFocus sends. Results
     * 1 and 13 set the flag and counter for a user who is not blacklisted, fetch info with a
     * FriendDeleteTask, set the header level to 16 before removeGroupRecord, and post a normalized
     * success. Other results, 12 included, are posted unchanged. Type 96 is finished for every
     * accepted response.
     */
    public void onRecvAddPublicRsp(NoticeRsp rsp)
    {
        if ((rsp.itemCount & 0x10) != 16)
        {
            AppLogger.debug("TTUserListModule", "onRecvAddPublicRsp error addtype = " + rsp.itemCount);
            return;
        }
        if ((rsp.type != 1) && (rsp.type != 13))
        {
            if (rsp.type == 12)
                FriendEvents.notifyResultUpdate(rsp.type, rsp.header.sessionId);
            else
                FriendEvents.notifyResultUpdate(rsp.type, rsp.header.sessionId);
        }
        else
        {
            if (!UserInfoInterface.isUserBlacklisted(rsp.header.sessionId))
            {
                ReadFlag localReadFlag = new ReadFlag();
                localReadFlag.enabled = true;
                UserInfoInterface.updateUserInfo(rsp.header.sessionId, localReadFlag);
                focusCount++;
            }
            long[] arrayOfLong = new long[1];
            arrayOfLong[0] = rsp.header.sessionId;
            UserInfoModule.getInstance().sendGetUserInfo(arrayOfLong, new FriendDeleteTask());
            rsp.header.level = 16;
            UserInfoInterface.removeGroupRecord(rsp.header);
            rsp.type = 1;
            FriendEvents.notifyResultUpdate(rsp.type, rsp.header.sessionId);
        }
        TransactionManager.finishTransaction(rsp.userId, 96);
    }

    /**
     * Here only result 1 counts as success: it clears an enabled flag, lowers the counter, removes
     * the public entry and sets source type 0. The event with the raw result and the type 97
     * finish happen either way; without transaction data, nothing happens.
     */
    public void onRecvDelPublicRsp(MsgHeader rsp)
    {
        long packetId = rsp.uid;
        if (TransactionManager.getTransData(packetId) == null)
        {
            AppLogger.error("TTUserListModule", "onRecvDelPublicRsp error trans");
        }
        else
        {
            long friendId = rsp.timestamp;
            if (rsp.type == 1)
            {
                AppLogger.debug("TTUserListModule", "onRecvDelPublicRsp ok");
                ReadFlag localReadFlag = UserInfoInterface.getUserInfoEntry(friendId);
                if ((localReadFlag != null) && (localReadFlag.enabled))
                {
                    UserInfoInterface.setUserFlag(friendId, false);
                    if (focusCount > 0)
                        focusCount--;
                }
                MakeFriendUserListProvider.removePublic(friendId);
                UserInfoInterface.setUserSourceType(friendId, 0);
            }
            else
            {
                AppLogger.error("TTUserListModule", "onRecvDelPublicRsp fail");
            }
            FriendEvents.notifyResultCommit(rsp.type, friendId);
            TransactionManager.finishTransaction(packetId, 97);
        }
    }

    /**
     * Each item's friendId holds the user id. Passing true to updateChatSession sends no chat
     * item for the batch. Nothing happens when the response is not OK or has no items.
     */
    public void onRecvFriendBatch(ItemListRsp rsp)
    {
        if ((rsp.isOk()) && (rsp.items != null))
        {
            int i = 0;
            while (true)
            {
                long userId;
                if (i == rsp.items.length)
                    return;
                FriendRelationItem item = rsp.items[i];
                userId = item.friendId;
                if (!UserInfoInterface.isUserSubscribed(userId))
                {
                    ReadFlag localReadFlag = new ReadFlag();
                    localReadFlag.enabled = true;
                    UserInfoInterface.updateUserInfo(userId, localReadFlag);
                    focusCount++;
                    // The item's option acts as the level: 1 triggers a resend and 3 flushes
                    // pending messages.
                    updateChatSession(userId, item.option, true);
                }
                long[] arrayOfLong = new long[1];
                arrayOfLong[0] = userId;
                UserInfoModule.getInstance().sendGetUserInfo(arrayOfLong, new FriendAcceptTask());
                RoutingInfo localStatusInfo = new RoutingInfo();
                localStatusInfo.sessionId = userId;
                // The group record takes relation type as flags, the item status, option as level
                // and port 0.
                localStatusInfo.flags = item.relationType;
                localStatusInfo.status = item.status;
                localStatusInfo.port = 0;
                localStatusInfo.level = item.option;
                UserInfoInterface.addGroupRecord(localStatusInfo);
                FriendEvents.notifyResult(1, userId);
                i++;
            }
        }
    }

    /**
     * Null data returns before any log, so the remark request, registered with null data, ends
     * silently. Follow, public add, public removal and blacklist add report 160. Unfollow and
     * blacklist removal report 3. A checked add posts notifyNoop with result 2. Automatic follows
     * are only logged.
     */
    @Override
    public void onTransactionResult(long transId, int type, int extra, Object data)
    {
        if (data == null)
            return;
        switch (type)
        {
        default:
            break;
        case 82:
            AppLogger.error("TTUserListModule", "remove focus timeout");
            FriendEvents.notifyResultRemove(3, ((Long) data).longValue());
            break;
        case 81:
            AppLogger.error("TTUserListModule", "add focus timeout");
            FriendEvents.notifyResult(160, ((Long) data).longValue());
            break;
        case 90:
            AppLogger.error("TTUserListModule", "auto add focus timeout");
            break;
        case 92:
            AppLogger.error("TTUserListModule", "get remark timeout");
            break;
        case 96:
            AppLogger.error("TTUserListModule", "add public timeout");
            FriendEvents.notifyResultUpdate(160, ((Long) data).longValue());
            break;
        case 84:
            AppLogger.error("TTUserListModule", "remove black timeout");
            if ((data != null) && ((data instanceof BlackToFocusItem)))
                FriendEvents.notifyResultDelete(3, ((BlackToFocusItem)data).friendId);
            break;
        case 97:
            AppLogger.error("TTUserListModule", "del public timeout");
            FriendEvents.notifyResultCommit(160, (Long) data);
            break;
        case 83:
            AppLogger.error("TTUserListModule", "add black timeout");
            FriendEvents.notifyResultAdd(160, ((Long) data).longValue());
            break;
        case 94:
            TextNoticeReq local = (TextNoticeReq)data;
            FriendEvents.notifyNoop(local.peerId, local.type, 2);
            break;
        }
    }

    /**
     * Does nothing; user changes do not affect this module.
     */
    public void onUserChanged(long userId)
    {
        return;
    }

    /**
     * Sends an automatic follow (relation 1, source 7, type 90) for each queued id that is not yet
     * subscribed. The set is not emptied here, so another call sends again for any id still
     * unsubscribed.
     */
    public void reAddFriend()
    {
        AppLogger.debug("TTUserListModule", "reAddFriend size = " + pendingAutoAddIds.size());
        Iterator localIterator = pendingAutoAddIds.iterator();
        while (true)
        {
            if (localIterator.hasNext())
            {
                long friendId = ((Long)localIterator.next()).longValue();
                if (!UserInfoInterface.isUserSubscribed(friendId))
                {
                    long transId = TransactionManager.nextTransId();
                    long myImid = MessageInterface.getSelfImid();
                    TransactionManager.addTransactionWithListener(transId, 90, 0, Long.valueOf(friendId), FriendDefaults.heartbeatInterval, this);
                    FriendProtocolHandler.sendAddFriend(transId, myImid, friendId, 1, 7, true, (short)48);
                }
                continue;
            }
            return;
        }
    }

    /**
     * Loads the infos of every stored friend id in one call; an empty list returns before building
     * the array.
     */
    public void updateAllFriendInfo()
    {
        List localList = MakeFriendUserListProvider.getFriendList();
        if (localList.size() == 0)
            return;
        long[] userIds = new long[localList.size()];
        for (int i = 0; i < localList.size(); i++)
            userIds[i] = ((Long) localList.get(i)).longValue();
        UserInfoInterface.loadUserInfos(userIds);
    }

    /**
     * Returns false without sending when the friend service is not logged in; otherwise returns
     * the true from sendGetFriRemarkReq.
     */
    public boolean refreshFriendRemark()
    {
        if (!MessageInterface.isFriLoggedIn()) return false; 
        AppLogger.debug("TTUserListModule", "refreshFriendRemark ");
        return sendGetFriRemarkReq();
    }

    /**
     * Sends a delete packet with relation 1 under type 82, with the peer id as data.
     * onRemoveFocusRsp completes it; a timeout reports result 3.
     */
    public void removeFocus(long peerId)
    {
        AppLogger.debug("TTUserListModule", "removeFocus " + peerId);
        long transId = TransactionManager.nextTransId();
        long myImid = MessageInterface.getSelfImid();
        TransactionManager.addTransactionWithListener(transId, 82, 0, Long.valueOf(peerId), FriendDefaults.heartbeatInterval, this);
        FriendProtocolHandler.sendDelFriend(transId, myImid, peerId, 1, (short)48);
    }

    /**
     * Sends a delete with relation 16 and (short)56 under type 97. onRecvDelPublicRsp completes
     * it; a timeout reports 160.
     */
    public void removePublicFocus(long userId)
    {
        AppLogger.debug("TTUserListModule", "removePublicFocus " + userId);
        long transId = TransactionManager.nextTransId();
        TransactionManager.addTransactionWithListener(transId, 97, 0, Long.valueOf(userId), FriendDefaults.heartbeatInterval, this);
        FriendProtocolHandler.sendDelFriend(transId, MessageInterface.getSelfImid(), userId, 16, (short)56);
    }

    /**
     * The BlackToFocusItem carries the target id and whether to follow again once the blacklist
     * removal succeeds.
     */
    public void setBlackToFocus(long friendId, boolean addFocus)
    {
        AppLogger.debug("TTUserListModule", "setBlackToFocus " + friendId + " bAddFocus = " + addFocus);
        BlackToFocusItem request = new BlackToFocusItem();
        request.friendId = friendId;
        request.addFocus = addFocus;
        long transId = TransactionManager.nextTransId();
        long myImid = MessageInterface.getSelfImid();
        TransactionManager.addTransactionWithListener(transId, 84, 0, request, FriendDefaults.heartbeatInterval, this);
        // Relation 4 selects blacklist removal; onRemoveRsp routes the response by its flag value
        // 4.
        FriendProtocolHandler.sendDelFriend(transId, myImid, friendId, 4, (short)48);
    }

    /**
     * Publishes three lists built from friend and public ids: every user, users with an enabled
     * follow flag, and encrypted users. Null infos are skipped. A nonzero uin takes the contact's
     * displayName as fallback name. Sorting errors are swallowed, so the lists are published even
     * if a sort throws.
     */
    public void loadFriendList()
    {
        AppLogger.debug("TTUserListModule", "loadFriendList");
        List localObject1 = MakeFriendUserListProvider.getFriendList();
        List localObject2 = MakeFriendUserListProvider.getPublicList();
        // The public ids are appended to the list returned for friends, and that merged list feeds
        // the info lookup and the check for 10000 below.
        localObject1.addAll(localObject2);
        ArrayList localArrayList1 = UserInfoInterface.getUserInfos(localObject1);

        // Appends the info for 10000 when that id is not among the stored ids.
        if ((!localObject1.contains(Long.valueOf(10000L))))
            localArrayList1.add(UserInfoModule.getInstance().getUserInfo(10000L));
        ArrayList localArrayList2 = new ArrayList();
        ArrayList localArrayList3 = new ArrayList();
        ArrayList localArrayList4 = new ArrayList();
        Iterator localIterator = localArrayList1.iterator();
        while (true)
        {
            if (localIterator.hasNext())
            {
                ChatMessage localNotifyMsg = (ChatMessage)localIterator.next();
                if (localNotifyMsg != null)
                {
                    String str = null;
                    if (localNotifyMsg.uin != 0L)
                        str = DataCenter.getContactById(localNotifyMsg.uin).displayName;
                    ContactItem localContactItem1 = new ContactItem();
                    localContactItem1.contact = localNotifyMsg;
                    localContactItem1.fallbackName = str;
                    localArrayList2.add(localContactItem1);
                    ReadFlag localReadFlag = UserInfoInterface.getUserInfoEntry(localNotifyMsg.localId);
                    if ((localReadFlag != null) && (localReadFlag.enabled))
                    {
                        ContactItem localContactItem2 = new ContactItem();
                        localContactItem2.contact = localNotifyMsg;
                        localContactItem2.flagState = localReadFlag;
                        localContactItem2.fallbackName = str;
                        localArrayList3.add(localContactItem2);
                    }
                    // The encrypted list reuses the same item object as the full list, not a copy.
                    if (!localNotifyMsg.encrypted)
                        continue;
                    localArrayList4.add(localContactItem1);
                    continue;
                }
                
            }
            else
            {
                ApComparator localApComparator = new ApComparator();
                try
                {
                    Collections.sort(localArrayList2, localApComparator);
                    Collections.sort(localArrayList3, localApComparator);
                    Collections.sort(localArrayList4, localApComparator);
                }
                catch (Exception e)
                {
                }

                FriendEvents.notifyThreeLists(localArrayList2, localArrayList3, localArrayList4);
                return;
            }
        }
    }

    /**
     * Uses friend ids only, removes 10000, and builds two lists, all users and encrypted users,
     * sorted with sortFirst false and published through notifyTwoLists.
     */
    public void loadOnlyFriendListSortByName()
    {
        AppLogger.debug("TTUserListModule", "loadOnlyFriendListSortByName");

        List friendIds = MakeFriendUserListProvider.getFriendList();
        if (friendIds.contains(Long.valueOf(10000L)))
            friendIds.remove(Long.valueOf(10000L));
        ArrayList friendInfos = UserInfoInterface.getUserInfos(friendIds);
        ArrayList contactItems = new ArrayList();
        ArrayList encryptedItems = new ArrayList();
        Iterator localIterator = friendInfos.iterator();
        while (true)
        {
            if (localIterator.hasNext())
            {
                ChatMessage info = (ChatMessage)localIterator.next();
                if (info != null)
                {
                    String str = null;
                    if (info.uin != 0L)
                        str = DataCenter.getContactById(info.uin).displayName;
                    ContactItem item = new ContactItem();
                    item.contact = info;
                    item.fallbackName = str;
                    contactItems.add(item);
                    if (!info.encrypted)
                        continue;
                    encryptedItems.add(item);
                    continue;
                }
                
            }
            else
            {
                ApComparator localApComparator = new ApComparator();
                localApComparator.sortFirst = false;
                try
                {
                    Collections.sort(contactItems, localApComparator);
                    Collections.sort(encryptedItems, localApComparator);
                }
                catch (Exception e)
                {
                }

                FriendEvents.notifyTwoLists(contactItems, encryptedItems);

                return;
            }
        }
    }

    /**
     * Builds one list from friend and public ids plus 10000 when absent, sorts it with sortFirst
     * false and publishes it through onEventUpdateFriendListSortByName.
     */
    public void loadFriendListByName()
    {
        AppLogger.debug("TTUserListModule", "loadFriendList");
        List friendIds = MakeFriendUserListProvider.getFriendList();
        List publicIds = MakeFriendUserListProvider.getPublicList();
        friendIds.addAll(publicIds);
        ArrayList friendInfos = UserInfoInterface.getUserInfos(friendIds);
        if ((!friendIds.contains(Long.valueOf(10000L))))
            friendInfos.add(UserInfoModule.getInstance().getUserInfo(10000L));
        ArrayList contactItems = new ArrayList();
        Iterator localIterator = friendInfos.iterator();
        while (true)
        {
            if (localIterator.hasNext())
            {
                ChatMessage info = (ChatMessage)localIterator.next();
                if (info != null)
                {
                    String str = null;
                    if (info.uin != 0L)
                        str = DataCenter.getContactById(info.uin).displayName;
                    ContactItem item = new ContactItem();
                    item.contact = info;
                    item.fallbackName = str;
                    contactItems.add(item);
                    continue;
                }
            }
            else
            {
                ApComparator localApComparator = new ApComparator();
                localApComparator.sortFirst = false;
                try
                {
                    Collections.sort(contactItems, localApComparator);
                }
                catch (Exception localException)
                {
                }
                FriendEvents.onEventUpdateFriendListSortByName(contactItems);
                
                return;
            }
        }
    }

    /**
     * Adds the own id and 10000 when they are missing. Each item carries its follow flag entry.
     * paramInt 1 sorts with sortFirst false; any other value sets it true. The result goes out
     * through notifyTwoListsSync.
     */
    public void loadMainFriendListSortByName(int paramInt)
    {
        AppLogger.debug("TTUserListModule", "loadMainFriendListSortByName");
        List friendIds = MakeFriendUserListProvider.getFriendList();
        ArrayList friendInfos = UserInfoInterface.getUserInfos(friendIds);
        long myUin = MessageInterface.getSelfImid();
        if ((!friendIds.contains(Long.valueOf(myUin))))
            friendInfos.add(UserInfoModule.getInstance().getUserInfo(myUin));
        if ((!friendIds.contains(Long.valueOf(10000L))))
            friendInfos.add(UserInfoModule.getInstance().getUserInfo(10000L));
        ArrayList contactItems = new ArrayList();
        ArrayList encryptedItems = new ArrayList();
        Iterator localIterator = friendInfos.iterator();
        while (true)
        {
            if (localIterator.hasNext())
            {
                ChatMessage info = (ChatMessage)localIterator.next();
                if (info != null)
                {
                    String str = null;
                    if (info.uin != 0L)
                        str = DataCenter.getContactById(info.uin).displayName;
                    ContactItem item = new ContactItem();
                    item.contact = info;
                    item.fallbackName = str;
                    item.flagState = UserInfoInterface.getUserInfoEntry(info.localId);
                    contactItems.add(item);
                    if (!info.encrypted)
                        continue;
                    encryptedItems.add(item);
                    continue;
                    
                }
            }
            else
            {
                ApComparator localApComparator = new ApComparator();
                if (paramInt == 1)
                    localApComparator.sortFirst = false;
                else
                    localApComparator.sortFirst = true;
                try
                {
                    Collections.sort(contactItems, localApComparator);
                    Collections.sort(encryptedItems, localApComparator);
                }
                catch (Exception localException)
                {
                }
                FriendEvents.notifyTwoListsSync(contactItems, encryptedItems);
                return;
            }
        }
    }

    /**
     * Publishes the blacklist infos unsorted.
     */
    public void loadBlackList()
    {
        AppLogger.debug("TTUserListModule", "loadBlackList");
        FriendEvents.onEventUpdateBlackList(UserInfoInterface.getUserInfos(MakeFriendUserListProvider.getBlackList()));
    }

    /**
     * Publishes the grouped conversation list and the infos of the recommended ids. The
     * conversation list is built from all contacts, sorted by ArNameComparator and then grouped.
     * refresh passes through to loadFriendIdsFromPrefs, which triggers the daily check and the
     * info request.
     */
    public void loadFriendsAndSort(boolean refresh)
    {
        ArrayList allFriendIds = new ArrayList();
        ArrayList friendIdList = loadFriendIdsFromPrefs(refresh);

        ArrayList infoFriends = UserInfoInterface.getUserInfos(friendIdList);
        Vector localVector = DataCenter.getAllContacts();
        ArrayList realContactList = new ArrayList();

        ArrayList contactList = ConversationBuilder.buildList(localVector);
        ArNameComparator localArNameComparator = new ArNameComparator();
        Collections.sort(contactList, localArNameComparator);
        FriendEvents.notifyTwoListsAlt(groupFriends(contactList), infoFriends);
    }

    public int getFocusCount()
    {
        return focusCount;
    }

    public void startRecommendPublicUpdate()
    {
        // For example, the thread name becomes
        // "com.quararex.tt.newmessage.account.UserListModule#updateRecommandPublic".
        Object localObject = UserListModule.class;
        // The thread receives this module, and its name is the canonical class name plus a suffix.
        RecommendUpdateThread localRecommendUpdateThread = new RecommendUpdateThread(this, ((Class)localObject).getCanonicalName() + "#updateRecommandPublic");
        localRecommendUpdateThread.start();
    }

    /**
     * Registers type 92 with no data and the noticeInterval timeout. onRecvGetFriendRemarkRsp
     * handles the pages and finishes the transaction. Always returns true once the request is
     * sent.
     */
    public boolean sendGetFriRemarkReq()
    {
        AppLogger.debug("TTUserListModule", "sendGetFriRemarkReq");
        long transId = TransactionManager.nextTransId();
        long myImid = MessageInterface.getSelfImid();
        TransactionManager.addTransactionWithListener(transId, 92, 0, null, FriendDefaults.noticeInterval, this);
        FriendProtocolHandler.sendGetRemark(transId, myImid);
        return true;
    }

    /**
     * Initializes the provider lists, then posts notifyStop.
     */
    public void initData()
    {
        AppLogger.debug("TTUserListModule", "initData");
        MakeFriendUserListProvider.initLists();
        FriendEvents.notifyStop();
    }

    /**
     * A null page is ignored. Remarks are stored only when type is 1, but page counting runs for
     * any type.
     */
    public void onRecvGetFriendRemarkRsp(ItemPage rsp)
    {
        AppLogger.debug("TTUserListModule", "onRecvGetFriendRemarkRsp");
        if (rsp == null)
            return;
        AppLogger.info("TTUserListModule", "onRecvGetFriendRemarkRsp Count = " + rsp.itemCount);
        if (rsp.type == 1)
            MessageDataStore.updateUserRemark(rsp);
        // Pages hold 40 remarks each; finish once the last page has arrived
        if ((rsp.itemCount != 0) && (rsp.itemCount + rsp.extra * 40 < rsp.flags))
            return;
        // Example: flags 95, extra 2 and itemCount 15 give 15 + 80 = 95, which is not below 95, so
        // it finishes; extra 1 with 40 items gives 80, so it waits. An itemCount of 0 finishes at
        // once. The transaction id comes from seqId.
        TransactionManager.finishTransaction(rsp.seqId, 92);
        EventBus.getDefault().post(new RemarkLoadedEvent());
    }
}
