/*
 * Static helpers that carry group-protocol traffic in both directions. Outbound requests size a
 * ByteBuffer from the packet's getSize(), serialize the packet into it and pass the backing array
 * to NetWork.ETclientsend. Inbound responses and notifications are null-checked, logged, wrapped
 * in a Bundle under a fixed key and posted to HandlerMsgDispatcher with a numeric message code.
 * The class holds no state of its own. The create and operate-member responses also consult
 * TransactionManager and forward a reply only when the pending transaction has the expected type.
 * Most senders pass the local user's id from MessageInterface.getSelfImid() as the sequence
 * argument of the packet's write method.
 */
package com.quararex.tt.group.decode;

import android.os.Bundle;

import com.quararex.tt.friendmsg.handler.Transaction;
import com.quararex.tt.friendmsg.handler.TransactionManager;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.protocol.GroupControlPacket;
import com.quararex.tt.group.protocol.GroupDetailResponse;
import com.quararex.tt.group.protocol.GroupInfoReply;
import com.quararex.tt.group.protocol.GroupInfoRequest;
import com.quararex.tt.group.protocol.GroupInviteRequest;
import com.quararex.tt.group.protocol.GroupLegacyRecord;
import com.quararex.tt.group.protocol.GroupListReply;
import com.quararex.tt.group.protocol.GroupMemberDataReply;
import com.quararex.tt.group.protocol.GroupMemberIdsReply;
import com.quararex.tt.group.protocol.GroupMemberListResponse;
import com.quararex.tt.group.protocol.GroupMemberOperateRequest;
import com.quararex.tt.group.protocol.GroupMemberSnapshot;
import com.quararex.tt.group.protocol.GroupMemberUpdatePacket;
import com.quararex.tt.group.protocol.GroupMembersPacket;
import com.quararex.tt.group.protocol.GroupNameRecord;
import com.quararex.tt.group.protocol.GroupOwnerResponse;
import com.quararex.tt.group.protocol.GroupOwnerTransferRequest;
import com.quararex.tt.group.protocol.GroupRecordTriple;
import com.quararex.tt.group.protocol.GroupSettingPacket;
import com.quararex.tt.group.protocol.GroupStateSync;
import com.quararex.tt.group.protocol.GroupStatusReply;
import com.quararex.tt.group.protocol.GroupTimeRequest;
import com.quararex.tt.group.protocol.GroupVerifyRecord;
import com.quararex.tt.group.protocol.GroupIdsReply;
import com.quararex.tt.newmessage.account.HandlerMsgDispatcher;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class GroupNetWork {

	/**
	 * 发送获取GroupListVers 请求到服务器
	 */
	public static void sendGetGroupListVerReq(final long muTransId) {
		// The transaction id travels in the packet's groupId field and the operator is the local
		// user; unlike the other senders, writeTo here takes no sequence argument.
		AppLogger.debug("GroupNetWork", "sendGetGroupListVerReq muTransId =" + muTransId);
		GroupControlPacket getReq = new GroupControlPacket();
		getReq.groupId = muTransId;
		getReq.operatorId = MessageInterface.getSelfImid();		
		// The buffer is sized exactly by getSize() and is never flipped, so unless writeTo changes
		// the limit, limit() equals the capacity and all getSize() bytes of the array are sent.
		ByteBuffer getReqBuf = ByteBuffer.allocate(getReq.getSize());
		getReq.writeTo(getReqBuf);
		NetWork.ETclientsend(getReqBuf.array(), getReqBuf.limit());
		// clear() only resets position and limit; it does not zero the array that was already
		// handed to ETclientsend.
		getReqBuf.clear();
	}
	
	/**
	 * 创建群的请求
	 * 
	 * @param muTransId
	 * @param data
	 */
	public static void createGroupReq(final long muTransId, GroupData data) {
		
		// Converts the caller's GroupData into the wire packet; a null result aborts before
		// anything is logged or sent.
		final GroupMembersPacket reqData = GroupData.toPkData(data);
		if(reqData == null) {
			AppLogger.error("GroupNetWork", "reqData is null in createGroupReq");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "createGroupReq-uTransId: " + muTransId + 
				" moContent: "+ reqData.content + " muFriendNum: " + reqData.memberCount + 
				" muInvitorId " + reqData.operatorId);
		
		// memberCount must not exceed memberIds.length, or this logging loop throws
		// ArrayIndexOutOfBoundsException before the request is sent.
		for(int i=0; i<reqData.memberCount; i++) {
			AppLogger.debug("GroupNetWork", "[muInviteeId: "+reqData.memberIds[i]+"]");
		}
		
		// The transaction id overwrites groupId after conversion; createGroupRsp later reads the
		// reply's groupId as the transaction id for its TransactionManager lookup.
		reqData.groupId = muTransId;
		
		final long seqId = MessageInterface.getSelfImid();
		ByteBuffer reqBuf = ByteBuffer.allocate(reqData.getSize());
		// The local user's id is passed as the sequence argument alongside the packet, which
		// already carries the transaction id.
		reqData.writeTo(seqId, reqBuf);
		NetWork.ETclientsend(reqBuf.array(), reqBuf.limit());
		reqBuf.clear();
	}
	
	/**
	 * 操作群成员的请求
	 * @param optData
	 */
	public static void optMemberReq(final long muTransId, GroupMemberOperateRequest optData) {
		
		if(optData == null) {
			AppLogger.error("GroupNetWork", "optData is null in optMemberReq");
			return;
		}
		
		// members may be null, in which case the member count is logged as null instead of
		// throwing.
		AppLogger.debug("GroupNetWork","optMemberReq-moContent: " + optData.reason
				+ " muGroupId: " + optData.targetUin + " muInvitorId: "
				+ optData.operatorUin + " muOptType: " + optData.opType + " muTransId: "+optData.groupId+
				" friendNum: " + (optData.members == null ? null : optData.members.length));
		
		final long seqId = MessageInterface.getSelfImid();
		ByteBuffer reqBuf = ByteBuffer.allocate(optData.getSize());
		// The sequence argument is the local user's id; any transaction id must already be set
		// inside optData by the caller.
		optData.write(seqId, reqBuf);
		NetWork.ETclientsend(reqBuf.array(), reqBuf.limit());
		reqBuf.clear();
	}
	
	/**
	 * 设置群信息的请求
	 * @param setReq
	 */
	public static void setGroupInfoReq(final long muTransId, GroupOwnerTransferRequest setReq) {
		
		if(setReq == null) {
			AppLogger.error("GroupNetWork", "setReq is null in setGroupInfoReq");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "setGroupInfoReq-muUserId: " + setReq.uin + 
				" muTransId: " + setReq.groupId);
		
		ByteBuffer buffer = ByteBuffer.allocate(setReq.getSize());
		// Unlike the other senders, the sequence argument here is the caller's muTransId rather
		// than the local user's id.
		setReq.write(muTransId, buffer);
		NetWork.ETclientsend(buffer.array(), buffer.limit());
		buffer.clear();
	}
	
	/**
	 * 获取群成员ID信息的请求
	 * @param listReq
	 */
	public static void getMemberIdListReq(GroupInfoRequest listReq) {
		
		if(listReq == null) {
			AppLogger.error("GroupNetWork", "listReq is null in getMemberIdListReq");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "getMemberIdListReq-muCount: " + listReq.flags 
				+ " muGetType: " + listReq.memberLimit + " muGroupId: " + listReq.createTime 
				+ " muInfoCount: " + listReq.itemCount + " muStartIndex: " + listReq.adminCount
				+ " muTransId: " + listReq.groupId + " muUserId: " + listReq.ownerUin);
		
		// itemCount bounds the loop, so items must hold at least itemCount entries.
		for(int i=0; i<listReq.itemCount; i++) {
			AppLogger.debug("GroupNetWork", "[muInfoType: "+ listReq.items[i] +"]");
		}
		
		final long newSeqId = MessageInterface.getSelfImid();
		ByteBuffer reqBuf = ByteBuffer.allocate(listReq.getSize());
		listReq.write(newSeqId, reqBuf);
		NetWork.ETclientsend(reqBuf.array(), reqBuf.limit());
		reqBuf.clear();
	}
	
	/**
	 * 获取群成员ID信息的响应
	 * @param listRsp
	 */
	public static void getMemberIdListRsp(GroupMemberListResponse listRsp) {
		
		if(listRsp == null) {
			AppLogger.error("GroupNetWork", "listRsp is null in getMemberIdListRsp");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "getMemberIdListRsp-muCount" + listRsp.itemCount 
				+ " muGroupId: " + listRsp.timeB + " muMemberNum: " + listRsp.countB + 
				" muResult: " + listRsp.flagA + " muStartIndex: " + listRsp.countA +
				" muTransId: " + listRsp.groupId + " muUserId: " + listRsp.timeA);
		
		// The receiver of code 16402 must read the payload back under the same "listRsp" key, and
		// the packet type must be Serializable for putSerializable to accept it.
		Bundle bundle = new Bundle();
		bundle.putSerializable("listRsp", listRsp);
		HandlerMsgDispatcher.send(16402 ,bundle);
	}
	/**
	 * 群成员变动通知
	 * @param optNty
	 */
	public static void optMemberNty(GroupNameRecord optNty) {
		
		if(optNty == null) {
			AppLogger.error("GroupNetWork", "optNty is null in optMemberNty");
			return;
		}
					
		AppLogger.debug("GroupNetWork", "optMemberNty-moContent:" + optNty.name + 
				" muGroupId: " + optNty.timeB +	" muInviteeId: " + optNty.timeC +
				" muInvitorId: " + optNty.timeA	+ " muOptType: " + optNty.nameType + 
				" muTransId: " + optNty.groupId);
		
		// Notifications arrive unsolicited, so no transaction lookup is done; the payload is
		// posted directly with code 16389.
		Bundle bundle = new Bundle();
		bundle.putSerializable("optNty", optNty);
		HandlerMsgDispatcher.send(16389 ,bundle);
	}
	
	/**
	 * 操作群成员的响应
	 * @param optRsp
	 */
	public static void optMemberRsp(GroupDetailResponse optRsp) {
		
		if(optRsp == null) {
			AppLogger.error("GroupNetWork", "optRsp is null in optMemberRsp");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "optMemberRsp-muTransId: " + optRsp.groupId + 
				" muGroupId: " + optRsp.timeB + " muInvitorId: " + optRsp.timeA + 
				" muResult: " + optRsp.flagA + " muOptType:" + optRsp.flagB);
		// The bundle is built before the transaction check but is only dispatched if the lookup
		// below succeeds and the type matches.
		Bundle bundle = new Bundle();
		bundle.putSerializable("optRsp", optRsp);
		
		// The reply's groupId is treated as the transaction id; a reply whose id has no pending
		// transaction is logged and dropped.
		Transaction transInfo = TransactionManager.getTransaction(optRsp.groupId);
		if(transInfo == null){
			AppLogger.error("GroupNetWork", "transInfo is null in optMemberRsp. Error transId: "+optRsp.groupId);
			return;
		}
		
		// Only transactions of type 258 are forwarded with code 16388; a known transaction of any
		// other type is ignored without a log entry.
		if(transInfo.type == 258){
			HandlerMsgDispatcher.send(16388 ,bundle);
		}
	}
	
	/**
	 * 群退出通知
	 * @param quitNty
	 */
	public static void quitGroupNty(GroupLegacyRecord quitNty) {
		
		if(quitNty == null) {
			AppLogger.error("GroupNetWork", "quitNty is null");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "quitGroupNty-muGroupId: " + quitNty.timeB + 
				" muQuitId: " + quitNty.timeA + " muTransId: " + 
				" muUserId: " + quitNty.groupId);
		Bundle bundle = new Bundle();
		// Posted with code 16424 under the key "quitNty"; no transaction lookup is involved.
		bundle.putSerializable("quitNty", quitNty);
		HandlerMsgDispatcher.send(16424 ,bundle);
	}
	
	/**
	 * 退出群的请求
	 * @param quitReq
	 */
	public static void quitGroupReq(GroupTimeRequest quitReq) {
		
		if(quitReq == null) {
			AppLogger.error("GroupNetWork", "quitReq is null in quitGroupReq");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "quitGroupReq-muTransId: " + quitReq.groupId +
				" muGroupId: " + quitReq.timeB + " muUserId: " + quitReq.timeA);
		
		// The local user's id is the sequence argument; the group and user ids are read from the
		// request itself.
		final long seqId = MessageInterface.getSelfImid();
		ByteBuffer reqBuf = ByteBuffer.allocate(quitReq.getSize());
		quitReq.write(seqId, reqBuf);
		NetWork.ETclientsend(reqBuf.array(), reqBuf.limit());
		reqBuf.clear();
	}
	
	/**
	 * 退群的响应
	 * @param quitRsp
	 */
	public static void quitGroupRsp(GroupRecordTriple quitRsp) {
		
		if(quitRsp == null) {
			AppLogger.error("GroupNetWork", "quitRsp is null in quitGroupRsp");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "quitGroupRsp-muTransId: " + quitRsp.groupId +
				" muResult: " + quitRsp.flag + " muTransId: " + 
				quitRsp.groupId + " muUserId: " + quitRsp.timeA);
		
		Bundle bundle = new Bundle();
		// Quit responses are forwarded with code 16423 without checking TransactionManager, unlike
		// the create and operate-member responses.
		bundle.putSerializable("quitRsp", quitRsp);
		HandlerMsgDispatcher.send(16423 ,bundle);
	}
	
	/**
	 * 设置群信息的通知
	 * @param infoNty
	 */
	public static void setGroupInfoNty(GroupOwnerResponse infoNty) {
		
		if(infoNty == null) {
			AppLogger.error("GroupNetWork", "infoNty is null in setGroupInfoNty");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "setGroupInfoNty-userId: " + infoNty.groupId);
		
		// Posted under the key "setGroupInfoNty" with code 16439.
		Bundle bundle = new Bundle();
		bundle.putSerializable("setGroupInfoNty", infoNty);
		HandlerMsgDispatcher.send(16439 ,bundle);
	}
	
	/**
	 * 设置群信息的响应
	 * @param infoRsp
	 */
	public static void setGroupInfoRsp(GroupMemberSnapshot infoRsp) {
		
		if(infoRsp == null) {
			AppLogger.error("GroupNetWork", "setGroupInfoRsp is null");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "setGroupInfoRsp-muGroupId: " + infoRsp.timeB 
				+ " muResult: " + infoRsp.flag + " muTransId: " + 
				infoRsp.groupId + " muUserId: " + infoRsp.timeA);
		
		Bundle bundle = new Bundle();
		// Forwarded with code 16404 under the key "setGroupInfoRsp" without any transaction check.
		bundle.putSerializable("setGroupInfoRsp", infoRsp);
		HandlerMsgDispatcher.send(16404 ,bundle);
	};
	
	/**
	 * 接受群/拒绝群的请求
	 * @param acceptData
	 */
	public static void acceptReq(GroupInviteRequest acceptData) {
		
		if(acceptData == null) {
			AppLogger.error("GroupNetWork", "acceptData is null in acceptReq");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "acceptReq-muAcctype: " + acceptData.flag +
				" muGroupId: " + acceptData.timeA +	" muInviteeId: " + acceptData.timeB +
				" muInvitorId: " + acceptData.inviterUin + " muTransId: " + acceptData.groupId +
				" muContent: " + acceptData.message);
		
		final long seqId = MessageInterface.getSelfImid();
		ByteBuffer reqBuf = ByteBuffer.allocate(acceptData.getSize());
		// The same request type carries both accept and refuse; the choice lives in the packet's
		// own fields, which this method only logs.
		acceptData.write(seqId, reqBuf);
		NetWork.ETclientsend(reqBuf.array(), reqBuf.limit());
		reqBuf.clear();
	}
	
	/**
	 * 接受群/拒绝群的响应
	 * @param acceptRsp
	 */
	public static void acceptRsp(GroupVerifyRecord acceptRsp) {
		
		if(acceptRsp == null) {
			AppLogger.error("GroupNetWork", "acceptRsp is null");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "acceptRsp-muGroupId: " + acceptRsp.timeB + 
				" muInvitorId: " +	acceptRsp.timeA + " muResult: " + acceptRsp.flagA + 
				" muTransId: " + acceptRsp.groupId + " muAccType: " + acceptRsp.flagB + 
				" muInviteeId: " + acceptRsp.timeC);
		
		Bundle bundle = new Bundle();
		// Forwarded with code 16391 under the key "acceptRsp".
		bundle.putSerializable("acceptRsp", acceptRsp);
		HandlerMsgDispatcher.send(16391 ,bundle);
	}
	
	/**
	 * 清除群消息的响应
	 * @param msgRsp
	 */
	public static void clearGroupMsgRsp(GroupStateSync msgRsp) {
		
		if(msgRsp == null) {
			AppLogger.error("GroupNetWork", "msgRsp is null in clearGroupMsgRsp");
			return;
		}
		
		// This response is only logged; nothing is dispatched, so no handler is told of the
		// result.
		AppLogger.debug("GroupNetWork", "clearGroupMsgRsp-muTransId: " + msgRsp.groupId 
				+ " muResult: " + msgRsp.flags + " muTransId: " + 
				msgRsp.groupId + " muUserId: " + msgRsp.version +
				" muGroupId: " + msgRsp.updateTime);
	}
	
	/**
	 * 创建群的响应
	 * @param rspData
	 */
	public static void createGroupRsp(GroupInfoReply rspData) {
		
		if(rspData == null) {
			AppLogger.error("GroupNetWork", "rspData is null in createGroupRsp");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "createGroupRsp-muTransId: " + rspData.groupId + " muGroupId: " 
				+ rspData.name + " muInvitorId: " + rspData.ownerId 
				+ " muResult: " + rspData.flags);
		
		// The reply's groupId doubles as the transaction id set by createGroupReq. For example, a
		// reply with groupId 42 is forwarded only if transaction 42 exists and has type 257.
		final long transId = rspData.groupId;
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("rspData", rspData);
		Transaction transInfo = TransactionManager.getTransaction(transId);
		if(transInfo == null){
			AppLogger.error("GroupNetWork", "transInfo is null in createGroupRsp. Error transId: "+transId);
			return;
		}
		
		// Any other transaction type is ignored silently, and a missing transaction is logged as
		// an error.
		if(transInfo.type == 257){
			HandlerMsgDispatcher.send(16386 ,bundle);
		}
	}
	
	// 仅记录日志
	public static void getAreaMsgContentRsp(GroupMemberIdsReply rspData){
		// Returns early on null; otherwise the fields are written to the debug log and the
		// response goes no further.
		if(rspData == null) {
			AppLogger.error("GroupNetWork", "rsp is null in getAreaMsgContentRsp");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "getAreaMsgContentRsp-transId: " + rspData.groupId+
				" count: " + rspData.memberCount + " groupId: " + rspData.ownerId +  
				" result: " + rspData.flags + " userId" + rspData.createTime);
	}
	
	public static void getBatchMsgByIdNty(GroupMemberDataReply nty){
		if(nty == null){
			AppLogger.error("GroupNetWork", "nty is null in getBatchMsgByIdNty");
			return;
		}
	}

	
	/**
	 * 获取GroupListVers
	 * @param rspData
	 */
	public static void onRecvGetGroupListVerRsp(GroupStatusReply rspData){
			
		// rspData must be non-null: there is no guard here, so the first field access in this log
		// line throws NullPointerException.
		AppLogger.debug("GroupNetWork", "onRecvGetGroupListVerRsp result = " + rspData.flags +" transid=" + 
			rspData.groupId + " uid=" + rspData.ownerId +  " muVersion=" + rspData.createTime +
			" muExtra1=" + rspData.level +
			" muExtra2=" + rspData.status);					
			
		// The key "event" and code 28673 are shared with getGroupIdListRsp, so the receiver must
		// tell the two payloads apart by their type.
		Bundle bundle = new Bundle();
		bundle.putSerializable("event", rspData);
		HandlerMsgDispatcher.send(28673, bundle);		
	}

	

	public static void getGroupIdListReq(GroupSettingPacket listReq) {
		
		if(listReq == null) {
			AppLogger.error("GroupNetWork", "listReq is null");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "getGroupIdListReq-muCount: " + listReq.extra 
				+ " muGetType: " + listReq.type + " muStartIndex: " + listReq.value + 
				" muTransId: " + listReq.groupId + " muUserId: " + listReq.operatorId);
		
		// The local user's id is the sequence argument, as in the other list requests.
		final long seqId = MessageInterface.getSelfImid();
		ByteBuffer reqBuf = ByteBuffer.allocate(listReq.getSize());
		listReq.writeTo(seqId, reqBuf);
		NetWork.ETclientsend(reqBuf.array(), reqBuf.limit());
		reqBuf.clear();
	}

	public static void getGroupIdListRsp(GroupIdsReply listRsp) {
		
		if(listRsp == null) {
			AppLogger.error("GroupNetWork", "listRsp is null in getGroupIdListRsp");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "getGroupIdListRsp-muCount: " + listRsp.count 
				+ " muGroupNum: " + listRsp.pageIndex + " muResult: " + listRsp.flags 
				+ " muStartIndex: " + listRsp.total + " muTransId: " + listRsp.groupId 
				+ " muUserId: " + listRsp.version);
		
		// count bounds the loop, so ids must hold at least count entries or the logging throws
		// before dispatch.
		for(int i=0; i<listRsp.count; i++) {
			AppLogger.debug("GroupNetWork", "[muGroupId: "+listRsp.ids[i]+"]");
		}
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("event", listRsp);
		// Same code and key as onRecvGetGroupListVerRsp; only the payload class differs.
		HandlerMsgDispatcher.send(28673, bundle);
	}
	
	/**
	 * 获取Group信息的请求
	 * @param getInfoReq
	 */
	public static void getGroupInfoReq(GroupMemberUpdatePacket getInfoReq) {
		
		if(getInfoReq == null) {
			AppLogger.error("GroupNetWork", "getInfoReq is null");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "getGroupInfoReq-muTransId: " + 
				getInfoReq.groupId + " muUserId: " + getInfoReq.operatorId +
				" muCount: " + getInfoReq.memberCount +
				" muInfoCount: " + getInfoReq.tagCount);
		
		// memberIds is checked for null and emptiness, but the loop still runs to memberCount, so
		// memberCount must not exceed memberIds.length.
		if(getInfoReq.memberIds != null && getInfoReq.memberIds.length != 0){
			for(int i=0; i<getInfoReq.memberCount; i++) {
				AppLogger.debug("GroupNetWork", "[uGroupId = "+getInfoReq.memberIds[i]+"]");
			}
		}
		
		// tags has no null check, so either tagCount is 0 or tags holds at least tagCount entries.
		for(int i=0; i<getInfoReq.tagCount; i++) {
			AppLogger.debug("GroupNetWork", "[muInfoType = "+getInfoReq.tags[i]+"]");
		}
		
		// The local user's id goes in as the sequence argument; the transaction id is whatever the
		// caller put in groupId.
		final long newSeqId = MessageInterface.getSelfImid();
		
		ByteBuffer buffer = ByteBuffer.allocate(getInfoReq.getSize());
		getInfoReq.writeTo(newSeqId, buffer);
		
		NetWork.ETclientsend(buffer.array(), buffer.limit());
		buffer.clear();
	}
	
	/**
	 * 获取群的Record信息的响应
	 * @param getInfoRsp
	 */
	public static void getGroupInfoRsp(GroupListReply getInfoRsp) {
		
		if(getInfoRsp == null) {
			AppLogger.error("GroupNetWork", "getGroupInfoRsp is null");
			return;
		}
		
		AppLogger.debug("GroupNetWork", "getGroupInfoRsp muResult: " + getInfoRsp.flags + 
				" muTransId: " + getInfoRsp.groupId +  
				" muUserId: " + getInfoRsp.version +
				" muCount: " + getInfoRsp.count);
		
		// Guards both a null or empty items array and null entries inside it, but count must still
		// not exceed items.length.
		if(getInfoRsp.items != null && getInfoRsp.items.length != 0){
			for(int i=0; i<getInfoRsp.count; i++) {
				if(getInfoRsp.items[i] != null){
					AppLogger.debug("GroupNetWork", "[uGroupId = "+getInfoRsp.items[i].id+"]");
				}
			}
		}
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("getGroupInfoRsp", getInfoRsp);
		// Forwarded under the key "getGroupInfoRsp" with code 16400, without consulting
		// TransactionManager.
		HandlerMsgDispatcher.send(16400 ,bundle);
	}
}
