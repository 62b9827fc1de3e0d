/*
 * Bridges the friend protocol and the rest of the app in two directions. The outgoing senders fill
 * a protocol request object, allocate a ByteBuffer of request.getSize() bytes, let the request
 * encode itself into it, and pass the backing array to NetWork.Send. The other methods take an
 * already decoded response or notification and wrap it as a Serializable under "rsp" or "ntf".
 * They forward it under a fixed code: mostly to FriendMsgDispatcher.send, and for the two item
 * records to MakeFriendPicHandler. Every method is static and keeps no state between calls.
 */
package com.quararex.tt.makefriend.packet;

import android.os.Bundle;

import com.quararex.tt.friend.protocol.AddFriendRsp;
import com.quararex.tt.friend.protocol.BatchFriendQueryRequest;
import com.quararex.tt.friend.protocol.BlackRsp;
import com.quararex.tt.friend.protocol.FriendApplyRecord;
import com.quararex.tt.friend.protocol.FriendCountRecord;
import com.quararex.tt.friend.protocol.FriendDetailListResponse;
import com.quararex.tt.friend.protocol.FriendExtendedRecord;
import com.quararex.tt.friend.protocol.FriendFlagRecord;
import com.quararex.tt.friend.protocol.FriendGroupListResponse;
import com.quararex.tt.friend.protocol.FriendGroupResponse;
import com.quararex.tt.friend.protocol.FriendIdentityWrapper;
import com.quararex.tt.friend.protocol.FriendInfoRsp;
import com.quararex.tt.friend.protocol.FriendMessageList;
import com.quararex.tt.friend.protocol.FriendOptionRecord;
import com.quararex.tt.friend.protocol.FriendRegisterRequest;
import com.quararex.tt.friend.protocol.FriendRecommendResponse;
import com.quararex.tt.friend.protocol.FriendStatusRecord;
import com.quararex.tt.friend.protocol.FriendTimeRangeRecord;
import com.quararex.tt.friend.protocol.RecommendRequest;
import com.quararex.tt.friend.protocol.SendFriendMessageRequest;
import com.quararex.tt.friend.protocol.UpdateFriendListRequest;
import com.quararex.tt.friendmsg.dataprovider.FriendMsgDispatcher;
import com.quararex.tt.makefriend.MakeFriendAccountFacade;
import com.quararex.tt.makefriend.MakeFriendPicHandler;
import com.quararex.tt.packet.ItemDetailRecord;
import com.quararex.tt.packet.ItemListRecord;
import com.quararex.tt.service.NetWork;

import java.nio.ByteBuffer;

public class MakeFriendPacketManager
{

    static String logTag = "MakeFriendPacketManager";

    public MakeFriendPacketManager()
    {
    }

    /**
     * Both ids and data must be non-null, since their lengths are read. count and dataLength are
     * taken from the arrays themselves, so they always match what is encoded. Returns true
     * whenever it completes.
     */
    public static boolean sendBatchUpdate(long uin, byte type, int opt, int friendStatus, long ids[], byte data[])
    {
        boolean result = true;
        UpdateFriendListRequest request = new UpdateFriendListRequest();
        request.uin = uin;
        request.type = type;
        request.cmdFlag = opt;
        request.count = ids.length;
        request.ids = ids;
        request.dataLength = data.length;
        request.data = data;
        ByteBuffer buffer = ByteBuffer.allocate(request.getSize());
        // Encoded with 32 as the extra short argument, as sendBsRequest also does; the other
        // senders use the one-argument encode.
        request.encode(buffer, (short)32);
        // The length sent is the buffer limit, which after allocate equals getSize() unless encode
        // moves it.
        NetWork.Send(buffer.array(), buffer.limit());
        // clear only resets position and limit; the bytes stay, and the local buffer is dropped on
        // return anyway.
        buffer.clear();
        return result;
    }

    public static boolean sendBsRequest(byte type, FriendMessageList messageList)
    {
        boolean result = true;
        SendFriendMessageRequest request = new SendFriendMessageRequest();
        // The sender is always the current account, not a caller-supplied uin.
        request.uin = MakeFriendAccountFacade.getCurrentUserId();
        request.type = type;
        request.payload = messageList;
        ByteBuffer buffer = ByteBuffer.allocate(request.getSize());
        request.encode(buffer, (short)32);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
        return result;
    }

    public static boolean sendFocusRequest(long friendId, long friendIds[])
    {
        boolean result;
        // Returns false and sends nothing for a null or empty list.
        if(friendIds == null || friendIds.length == 0)
        {
            result = false;
        } else
        {
            result = true;
            BatchFriendQueryRequest friendQueryRequest = new BatchFriendQueryRequest();
            // The friendId argument fills uin, while the current account goes into targetUin.
            friendQueryRequest.uin = friendId;
            friendQueryRequest.targetUin = MakeFriendAccountFacade.getCurrentUserId();
            friendQueryRequest.count = friendIds.length;
            friendQueryRequest.uinList = friendIds;
            ByteBuffer buffer = ByteBuffer.allocate(friendQueryRequest.getSize());
            friendQueryRequest.encode(buffer);
            NetWork.Send(buffer.array(), buffer.limit());
            buffer.clear();
        }
        return result;
    }

    /**
     * The registration of the account whose IM id is uin; 4098 answers it.
     */
    public static boolean sendRegisterRequest(long uin)
    {
        // Unlike sendFocusRequest, nothing is checked here and the result is always true.
        FriendRegisterRequest request = new FriendRegisterRequest();
        request.uin = uin;
        ByteBuffer buffer = ByteBuffer.allocate(request.getSize());
        request.encode(buffer);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
        return true;
    }

    public static boolean sendRecommendRequest(long uin, String ip, int platform, int locationCode, int optType, int num, String name)
    {
        // Every argument is copied into the request as given; none is checked, and the result is
        // always true.
        boolean result = true;
        RecommendRequest request = new RecommendRequest();
        request.uin = uin;
        request.ip = ip;
        request.platform = platform;
        request.locationCode = locationCode;
        request.optType = optType;
        request.num = num;
        request.name = name;
        ByteBuffer buffer = ByteBuffer.allocate(request.getSize());
        request.encode(buffer);
        NetWork.Send(buffer.array(), buffer.limit());
        buffer.clear();
        return result;
    }

    public static void sendBlackListRsp(FriendGroupResponse rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(148, bundle);
    }

    public static void sendBlackRsp(BlackRsp rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        // Only opType 1 (code 154) and opType 4 (code 158) are forwarded; any other opType drops
        // the response without a message.
        if(rsp.opType == 1)
            FriendMsgDispatcher.send(154, bundle);
        else
            if(rsp.opType == 4)
                FriendMsgDispatcher.send(158, bundle);
    }

    public static void sendBlockRsp(FriendRecommendResponse rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(214, bundle);
    }

    public static void sendCallbackRsp(FriendCountRecord rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(210, bundle);
    }

    public static void sendCommonRsp(FriendApplyRecord rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(209, bundle);
    }

    public static void sendFocusListRsp(FriendGroupListResponse rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(211, bundle);
    }

    public static void sendFocusRsp(AddFriendRsp rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        // Same pattern as sendBlackRsp: opType 1 goes out as 152 and opType 4 as 156; anything
        // else is not forwarded.
        if(rsp.opType == 1)
            FriendMsgDispatcher.send(152, bundle);
        else
            if(rsp.opType == 4)
                FriendMsgDispatcher.send(156, bundle);
    }

    public static void sendFriendChangeNtf(FriendExtendedRecord ntf)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ntf", ntf);
        FriendMsgDispatcher.send(149, bundle);
    }

    public static void sendFriendDeleteNtf(FriendFlagRecord ntf)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ntf", ntf);
        FriendMsgDispatcher.send(150, bundle);
    }

    public static void sendFriendListRsp(FriendTimeRangeRecord rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(198, bundle);
    }

    public static void sendFriendQueryNtf(ItemListRecord rsp)
    {
        Bundle bundle = new Bundle();
        // Although the record arrives as a notification, it is stored under "rsp" and routed to
        // MakeFriendPicHandler with code 160 instead of the dispatcher.
        bundle.putSerializable("rsp", rsp);
        MakeFriendPicHandler.sendMessage(160, bundle);
    }

    public static void sendFriendStatusNtf(FriendIdentityWrapper ntf)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ntf", ntf);
        FriendMsgDispatcher.send(208, bundle);
    }

    public static void sendFriendSyncRsp(ItemDetailRecord rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        // Also routed to MakeFriendPicHandler, under code 161.
        MakeFriendPicHandler.sendMessage(161, bundle);
    }

    public static void sendGetFriendInfoRsp(FriendStatusRecord rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(194, bundle);
    }

    public static void sendSearchRsp(FriendOptionRecord rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(197, bundle);
    }

    public static void sendUserCardRsp(FriendInfoRsp rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(196, bundle);
    }

    public static void sendUserInfoRsp(FriendDetailListResponse rsp)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("rsp", rsp);
        FriendMsgDispatcher.send(133, bundle);
    }
}
