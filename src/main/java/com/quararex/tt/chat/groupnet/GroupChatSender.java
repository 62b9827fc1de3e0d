package com.quararex.tt.chat.groupnet;

import android.os.Bundle;

import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatSyncRecord;
import com.quararex.tt.chat.module.GroupChatMessage;
import com.quararex.tt.group.protocol.GroupAckRequest;
import com.quararex.tt.group.protocol.GroupAdminListResponse;
import com.quararex.tt.group.protocol.GroupAuthRecord;
import com.quararex.tt.group.protocol.GroupCardResponse;
import com.quararex.tt.group.protocol.GroupCardUpdate;
import com.quararex.tt.group.protocol.GroupFlagsRecord;
import com.quararex.tt.group.protocol.GroupIdListRequest;
import com.quararex.tt.group.protocol.GroupMemberDetailList;
import com.quararex.tt.group.protocol.GroupMemberEntry;
import com.quararex.tt.group.protocol.GroupMemberIdList;
import com.quararex.tt.group.protocol.GroupMemberPageResponse;
import com.quararex.tt.group.protocol.GroupMessageSync;
import com.quararex.tt.group.protocol.GroupProfileRequest;
import com.quararex.tt.group.protocol.GroupQuitRequest;
import com.quararex.tt.group.protocol.GroupRoleEntry;
import com.quararex.tt.group.protocol.GroupSettingsRequest;
import com.quararex.tt.group.protocol.GroupStateResponse;
import com.quararex.tt.group.protocol.GroupStatusReply;
import com.quararex.tt.group.protocol.GroupStatusResponse;
import com.quararex.tt.group.protocol.GroupUinListRequest;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.MsgBody;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

/**
 * Static helpers that encode group chat requests into a byte buffer and send them, and that log
 * decoded group responses and forward them to ChatDispatcher. Requests are sized by getSize()
 * before write, so the two must agree for a message.
 */
public class GroupChatSender {
   
    /**
     * 发送获取指定群，群成员离线消息数Req
     *
     * @param mutransid 事务ID
     */
    public static void requestOfflineMsgCount( long mutransid)
    {
        AppLogger.debug("GroupChatNetWork", "getOfflineMsgCountReq uTrans = " + mutransid);
        GroupAckRequest msg = new GroupAckRequest();

        msg.groupId = mutransid;
        msg.uin = MessageInterface.getSelfImid();
        // The buffer is exactly getSize() bytes and limit() starts equal to that, so the whole
        // backing array is what gets sent.
        ByteBuffer buf = ByteBuffer.allocate(msg.getSize());
        msg.write(MessageInterface.getSelfImid(), buf);
        NetWork.ETclientsend(buf.array(), buf.limit());
        buf.clear();
    }
    
    
    /**
     * 发送群数据包Req
     *
     * @param mutransid 事务ID
     * @param mugroupid 群Id
     * @param mumsgId 消息Id
     * @param nsecond 已发送的毫秒
     * @param npacketindex 数据包序列
     * @param byendflag 结束标记
     * @param data 流数据
     */
    public static void sendGroupStream( long mutransid, long mugroupid,
            long mumsgId, int nsecond, int npacketindex, byte byendflag,
            byte[] data)
    {
        if (data != null)
        {
            AppLogger.debug("GroupChatNetWork",
                    "sendGroupStreamReq uTransId = " + mutransid
                    + " uGroupId = " + mugroupid
                    + " uMsgId = " + mumsgId + " nSecond = " + nsecond
                    + " nPacketIndex = " + npacketindex + " byEndFlag = " + byendflag
                    + " length = " + data.length);
        }
        else
        {
            AppLogger.debug("GroupChatNetWork",
                    "sendGroupStreamReq uTransId = " + mutransid
                    + " uGroupId = " + mugroupid
                    + " uMsgId = " + mumsgId + " nSecond = " + nsecond
                    + " nPacketIndex = " + npacketindex + " byEndFlag = " + byendflag);
        }

        MsgBody packet = new MsgBody();
        packet.msgId = (mumsgId); // 消息ID
        packet.type = (npacketindex); // 当前流数据包序列号
        packet.flag = (byendflag); // 最后一个包结束标记
        packet.extra = (nsecond); // 语音流,, 已发送的毫秒数
        // When data is null, length and data keep the MsgBody defaults, so an end-of-stream
        // packet with no payload can still be sent.
        if( data != null )
        {
        	packet.length = data.length;
            packet.data = data;
        }

        GroupProfileRequest msg = new GroupProfileRequest();
        msg.groupId = mutransid;
        msg.timeA = MessageInterface.getSelfImid();
        msg.timeB = mugroupid;
        msg.profile = packet;

        ByteBuffer buf = ByteBuffer.allocate(msg.getSize());
        msg.write(MessageInterface.getSelfImid(), buf);
        // Stream packets go out through ETMsgclientsend, not ETclientsend like the other requests
        // here; requestStream uses the same channel.
        NetWork.ETMsgclientsend(buf.array(), buf.limit());
        buf.clear();
    }    
    

    /**
     * 发送获取指定群，指定消息id的消息内容Req
     *
     * @param mutransid 事务ID
     * @param mugroupid 群号
     * @param msgIdList 消息id列表
     */
    public static void requestMsgContentById( long mutransid,
            long mugroupid, long[] msgIdList)
    {
    	// A null or empty id list sends nothing; only the error log records that the request was
    	// dropped.
    	if ( msgIdList == null || msgIdList.length == 0)
        {
            AppLogger.error("GroupChatNetWork", "getMsgContentByIdReq msgIdList = null");
            return;
        }
        AppLogger.debug("GroupChatNetWork", "getMsgContentByIdReq uTrans = " + mutransid
                + " uGroupId = " + mugroupid
                + " count = " + msgIdList.length);

        for (int i = 0; i < msgIdList.length; i++)
        {
            AppLogger.debug("GroupChatNetWork", "[msgId = " + msgIdList[i] + "]");
        }

        GroupMemberIdList msg = new GroupMemberIdList();
        msg.groupId = mutransid;
        msg.timeA = MessageInterface.getSelfImid();
        msg.timeB = mugroupid;
        // count must equal uins.length for the encoded request to match its payload.
        msg.count = msgIdList.length;
        msg.uins = msgIdList;

        ByteBuffer buf = ByteBuffer.allocate(msg.getSize());
        msg.write(MessageInterface.getSelfImid(), buf);
        NetWork.ETclientsend(buf.array(), buf.limit());
        buf.clear();
    }
	
    /**
     * 发送获取群消息id列表Req
     *
     * @param mutransid 事务ID
     * @param groups 群列表
     */
    public static void requestOfflineMsgIdList( long mutransid, long[] groups)
    {
        AppLogger.debug("GroupChatNetWork", "getOfflineMsgIdListReq muTransId = " + mutransid);
        if (groups != null)
        {
            for (int i = 0; i < groups.length; i++)
            {
                AppLogger.debug("GroupChatNetWork", "[groupIdList id = " + groups[i] + "]");
            }
        }

        GroupUinListRequest msg = new GroupUinListRequest();

        msg.groupId = mutransid;
        msg.uin = MessageInterface.getSelfImid();
        // Unlike sendOfflineMsgReceipt, a null list is still sent, with count and uins left at
        // their defaults; an empty array is sent with count 0.
        if(groups != null){
            msg.count = groups.length;
            msg.uins = groups;
        }

        ByteBuffer buf = ByteBuffer.allocate(msg.getSize());
        msg.write(MessageInterface.getSelfImid(), buf);
        NetWork.ETclientsend(buf.array(), buf.limit());
        buf.clear();
    }
    
    
    /**
     * 接收群消息通知
     *
     * @param msgNty
     */
    public static void receiveMsgNotify(GroupStateResponse msgNty)
    {
    	// Both the notification and its state must be present, because the log line and
    	// GroupChatMessage read state fields.
    	if(msgNty == null || null == msgNty.state)
        {
            AppLogger.error("GroupChatNetWork", "msgNty is null in receiveMsgNty");
            return;
        }

        AppLogger.debug("GroupChatNetWork", "receiveMsgNty muGroupId = " + msgNty.groupId
                + " muUnReadMsgCount = " + msgNty.stateFlag
                + " muMsgId = " + msgNty.state.userId
                + " muMsgType = " + msgNty.state.shortA
                + " muSubMsgType = " + msgNty.state.shortB
                + " muFromId = " + msgNty.state.time
                + " muToId = " + msgNty.state.seq
                + " muTimeStamp = " + msgNty.state.timestamp
                + " mstrContend = " + msgNty.state.text);

        GroupChatMessage chatData = new GroupChatMessage(msgNty);
        Bundle data = new Bundle();
        data.putSerializable("chatItem", chatData);
        // Notifications go out with code 6 under the key "chatItem"; all the response handlers
        // below use code 16 under "protocol". Receivers look data up by these keys.
        ChatDispatcher.sendMessage(6, data);
    } 
    

    /**
     * 群消息应答
     *
     * @param response 发送消息结果
     */
    public static void onSendGroupMsgResponse( GroupStatusResponse response)
    {
    	if(response == null){
            AppLogger.error("GroupChatNetWork", "sendGroupMsgRsp is null");
            return;
    	}
        AppLogger.debug("GroupChatNetWork", "sendGroupMsgRsp Result = " + response.status
                + " TransId = " + response.timeA
                + " MsgId = " + response.timeB
                + " muInvitorId = " + response.timeC
                + " muTimeStamp = " + response.timeD
                + " muGroupId = " + response.timeE);
        ChatSyncRecord record = new ChatSyncRecord(response);
        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", record);
        ChatDispatcher.sendMessage(16, buddleData);
    }
    
    /**
	 * 发送群消息回执
	 * 
	 * @param rcptcert_msg 回执消息，按其中的群Id编码
	 */
	public static void sendGroupReceipt(GroupSettingsRequest rcptcert_msg) {
		// rcptcert_msg must not be null, since this log line reads its fields before anything
		// else.
		AppLogger.debug("GroupChatNetWork", "sendGroupReceipt fromId: " + rcptcert_msg.valueB + " groupId: "
				+ rcptcert_msg.valueD + " msgId: " + rcptcert_msg.valueA + " receiptType: " + rcptcert_msg.flagA + " toId: " + rcptcert_msg.valueC + " sourceType: " + rcptcert_msg.flagC);
		ByteBuffer buf = ByteBuffer.allocate(rcptcert_msg.getSize());
		// The first write argument here is the receipt's group id (valueD). Most requests in this
		// class pass the current user id, but sendGroupMsg also passes a group id.
		rcptcert_msg.write(rcptcert_msg.valueD, buf);
		NetWork.ETclientsend(buf.array(), buf.limit());
		buf.clear();
	}
  
    /**
     * 指定群，指定消息Id的消息内容Rsp
     *
     * @param response
     */
    public static void onMsgContentByIdResponse( GroupMemberDetailList response)
    {
        // response must not be null, and count must not exceed members.length, or the loop below
        // throws. Null entries are only skipped when logging; the whole response is still
        // forwarded.
        AppLogger.debug("GroupChatNetWork", "getMsgContentByIdRsp muTransId = " + response.groupId
                + " muResult = " + response.flag
                + " muUserId = " + response.timeA
                + " muGroupId = " + response.timeB
                + " muTotalCount = " + response.countA
                + " muCount = " + response.count);
        for(int i = 0; i < response.count; i++){
        	MsgDetail temp = response.members[i];
            if(temp != null){
                AppLogger.debug("GroupChatNetWork", "[msgId = " + temp.userId
                        + " msgType = " + temp.shortA + "]");
            }
        }
	
        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", response);
        ChatDispatcher.sendMessage(16, buddleData);
    }
    
    
    /**
     * 获取群离线消息数Rsp
     *
     * @param moffLineMsgCountRsp
     */
    public static void onOfflineMsgCountResponse( GroupMemberPageResponse moffLineMsgCountRsp)
    {
        AppLogger.debug("GroupChatNetWork", "GroupGetOfflineMsgCountRsp muTransId = "
                + moffLineMsgCountRsp.groupId
                + " muResult = " + moffLineMsgCountRsp.flag
                + " muUserId = " + moffLineMsgCountRsp.timeA
                + " muTotalCount = " + moffLineMsgCountRsp.countA
                + " muPacketCount = " + moffLineMsgCountRsp.count);

        // count must not exceed entries.length. Null entries are skipped for logging only.
        for(int i = 0; i < moffLineMsgCountRsp.count; i++){
            GroupRoleEntry temp = moffLineMsgCountRsp.entries[i];
            if(temp != null){
                AppLogger.debug("GroupChatNetWork", "[GroupOffLineMsgInfo muGroupId = " + temp.uin
                        + " muUnReadCount = " + temp.role
                        + " muLastEndTime = " + temp.level + "]");
            }
        }

        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", moffLineMsgCountRsp);
        ChatDispatcher.sendMessage(16, buddleData);
    }
    
    /**
     * 群状态Rsp
     *
     * @param response
     */
    public static void onGetStatusRsp( GroupStatusReply response)
    {
        AppLogger.debug("GroupChatNetWork", "getStatusRsp muTransId = " + response.groupId
                + " muResult = " + response.flags
                + " muUserId = " + response.ownerId
                + " muTime = " + response.createTime
                + " muLevel = " + response.level
                + " muStatus = " + response.status);

        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", response);
        ChatDispatcher.sendMessage(16, buddleData);
    }

    /**
     * 获取指定群的离线消息Id列表Rsp
     *
     * @param response
     */
    public static void onOfflineMsgIdListResponse( GroupAdminListResponse response)
    {
        AppLogger.debug("GroupChatNetWork", "GroupGetOfflineMsgIdListRsp muTransId = " + response.groupId
                + " muResult = " + response.flag
                + " muUserId = " + response.time
                + " muEndFlag = " + response.isOwnerVisible
                + " muCount = " + response.count);

        // count must not exceed admins.length. Null entries are skipped for logging only.
        for(int i = 0; i < response.count; i++){
        	GroupMemberEntry  temp = response.admins[i];
            if(temp != null){
                AppLogger.debug("GroupChatNetWork", "[GROUP_MSG_ID_LIST_INFO muGroupId = " + temp.uin
                        + " muMsgId = " + temp.joinTime
                        + " muEndTime = " + temp.role
                        + " muLevel = " + temp.level + "]");
            }
        }

        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", response);
        ChatDispatcher.sendMessage(16, buddleData);
    }

	
	 /**
     * 接收流数据通知
     *
     * @param groupInfo
     */
    public static void onReceiveStreamNotify(GroupCardResponse groupInfo)
    {
        // groupInfo.card must be non-null; the log reads its fields directly.
        AppLogger.debug("GroupChatNetWork", "receiveStreamNty uTransId = " + groupInfo.groupId
                + " muFromId = " + groupInfo.timeA
                + " muGroupId = " + groupInfo.timeB
                + " muTimeStamp = " + groupInfo.timeC
                + " muMsgId = " + groupInfo.card.msgId
                + " muPacketIndex = " + groupInfo.card.type
                + " muEndFlag = " + groupInfo.card.flag
                + " mumsgTime = " + groupInfo.card.extra
                + " muPacketLen = " + groupInfo.card.length);

        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", groupInfo);
        ChatDispatcher.sendMessage(16, buddleData);
    }
    
    
    /**
     * 获取流数据Req
     * @param req
     */
    public static void requestStream( GroupQuitRequest req)
    {
        // req is encoded as given. Only the user id passed to write comes from here, so every
        // other field must be filled in by the caller.
        AppLogger.debug("GroupChatNetWork", "getStreamReq uTransId = " + req.groupId
                + " uMsgId = " + req.uin
                + " muFromId = " + req.timeA
                + " muGroupId = " + req.timeB
                + " nPacketIndex = " + req.flag);

        ByteBuffer buf = ByteBuffer.allocate(req.getSize());
        req.write(MessageInterface.getSelfImid(), buf);
        NetWork.ETMsgclientsend(buf.array(), buf.limit());
        buf.clear();
    }
    
    /**
     * 获取流数据Rsp
     * @param response
     */
    public static void onStreamResponse( GroupCardUpdate response)
    {
        // response.card must be non-null; the log reads its fields directly.
        AppLogger.debug("GroupChatNetWork", "getStreamRsp uTransId = " + response.groupId
                + " muResult = " + response.flag
                + " muFromId = " + response.timeA
                + " muGroupId = " + response.timeB
                + " muMsgId = " + response.card.msgId
                + " muPacketIndex = " + response.card.type
                + " muEndFlag = " + response.card.flag
                + " mumsgTime = " + response.card.extra
                + " muPacketLen = " + response.card.length);

        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", response);
        ChatDispatcher.sendMessage(16, buddleData);
    }
    
    /**
     * GroupStreamMsgEndNty
     * @param groupFlag
     */
    public static void onGroupStreamMsgEndNotify( GroupFlagsRecord groupFlag)
    {
        AppLogger.debug("GroupChatNetWork", "onGroupStreamMsgEndNty muFromId = " + groupFlag.groupId
                + " muToId = " + groupFlag.timeA
                + " muGroupId = " + groupFlag.timeB
                + " muMsgType = " + groupFlag.flags
                + " muMsgId = " + groupFlag.timeC
                + " muEndFlag = " + groupFlag.mode);

        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", groupFlag);
        ChatDispatcher.sendMessage(16, buddleData);
    }
    
    /**
     * 发送群数据包Rsp
     *
     * @param response
     */
    public static void onSendGroupStreamResponse( GroupAuthRecord response)
    {
        AppLogger.debug("GroupChatNetWork", "sendGroupStreamRsp uTransId = " + response.groupId
                + " muResult = " + response.flagA
                + " muFromId = " + response.timeA
                + " muGroupId = " + response.timeB
                + " muMsgId = " + response.timeC
                + " muPacketIndex = " + response.count
                + " muEndFlag = " + response.mode
                + " muTimeStamp = " + response.token);

        Bundle buddleData = new Bundle();
        buddleData.putSerializable("protocol", response);
        ChatDispatcher.sendMessage(16, buddleData);
    }
	

	/**
     * 发送群离线消息收妥通知
     *
     * @param groups 群Id 列表
     */
    public static void sendOfflineMsgReceipt( long[] groups)
    {
    	// Null or empty lists are rejected before anything is sent. requestOfflineMsgIdList does
    	// not do this.
    	if ( groups == null || groups.length == 0)
        {
            AppLogger.error("GroupChatNetWork", "sendOfflineMsgReceipt groupIdList = null");
            return;
        }
        AppLogger.debug("GroupChatNetWork", "sendOfflineMsgReceipt group count = " + groups.length);
        for (int i = 0; i < groups.length; i++)
        {
            AppLogger.debug("GroupChatNetWork", "[groupId = " + groups[i] + "]");
        }

        GroupIdListRequest msg = new GroupIdListRequest();

        // This request carries no transaction id; its one id field holds the user id.
        msg.groupId = MessageInterface.getSelfImid();
        msg.count = groups.length;
        msg.ids = groups;

        ByteBuffer buf = ByteBuffer.allocate(msg.getSize());
        msg.write(MessageInterface.getSelfImid(), buf);
        NetWork.ETclientsend(buf.array(), buf.limit());
        buf.clear();
    }    
    
    
    /**
     * 发送群消息
     * @param cursn
     * @param chatitem
     * @return
     */
    public static boolean sendGroupMsg( long cursn, ChatMessage chatitem)
    {
    	// chatitem must not be null. The message is rebuilt from it by toProtocol() on every call.
    	MsgDetail subMsg = chatitem.toProtocol();
        // The caller's sequence number goes in msgId, the message's transaction id, and is logged as
        // such, so responses can be matched by it. seq keeps the group id set by toProtocol().
        subMsg.msgId = cursn;
        AppLogger.debug("GroupChatNetWork", "sendGroupMsgReq uTrans = " + cursn
                + " muFromId = " + subMsg.time
                + " muToId = " + subMsg.seq
                + " mstrContend = " + subMsg.text
                + " muMsgType = " + subMsg.shortA);

        // The peer id of a group chat item is the group id. It is used both as the request's timeB
        // and as the write argument.
        long msg_group_Id = chatitem.getPeerId();
        GroupMessageSync message = new GroupMessageSync();
        message.groupId = (MessageInterface.getCurrentId()); // InviterId
        message.timeA = (MessageInterface.getSelfImid()); // UserId
        message.timeB = chatitem.getPeerId();
        // 只有类型为 1 的消息才做关键字过滤
        subMsg.text = chatitem.getType() == 1 ? NetWork
                .ETMsgFilterKeyWord(subMsg.text) : subMsg.text;
        message.body = subMsg;
        // flag is always 0 for messages sent from here.
        message.flags = 0;

        ByteBuffer buf = ByteBuffer.allocate(message.getSize());
        message.write(msg_group_Id, buf);
        NetWork.ETclientsend(buf.array(), buf.limit());
        buf.clear();
    	// Always returns true. A failed send is not reported to the caller.
    	return true;
    }
    
    
}
