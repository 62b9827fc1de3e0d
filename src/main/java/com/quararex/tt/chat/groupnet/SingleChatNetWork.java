/*
 * Builds outgoing single-chat protocol requests and passes incoming responses and notifications to
 * the chat dispatcher. Each send method fills or receives a request object, usually adding the
 * caller's ids and the value of MessageInterface.getSelfImid(). It then allocates a ByteBuffer
 * from that object's own size method, encodes into it, and hands the backing array and its limit
 * to NetWork.ETclientsend or, for the two stream requests, NetWork.ETMsgclientsend. Each receive
 * handler logs the packet's fields, puts the packet or an object built from it into a Bundle, and
 * posts it with ChatDispatcher.sendMessage under a numeric code. The class keeps no state of its
 * own, and every method is static.
 */
package com.quararex.tt.chat.groupnet;

import android.os.Bundle;

import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.ChatSyncRecord;
import com.quararex.tt.chat.module.SingleChatMessage;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.BatchInfo;
import com.quararex.tt.newmessage.packet2.BatchItem;
import com.quararex.tt.newmessage.packet2.IdArrayRecord;
import com.quararex.tt.newmessage.packet2.IdListRequest;
import com.quararex.tt.newmessage.packet2.LongListRequest;
import com.quararex.tt.newmessage.packet2.MsgBody;
import com.quararex.tt.newmessage.packet2.MsgDetail;
import com.quararex.tt.newmessage.packet2.MsgDetailRsp;
import com.quararex.tt.newmessage.packet2.MultiFieldRequest;
import com.quararex.tt.newmessage.packet2.NestedBlock;
import com.quararex.tt.newmessage.packet2.OffListDataRsp;
import com.quararex.tt.newmessage.packet2.OffMsgResponse;
import com.quararex.tt.newmessage.packet2.QuietStatusReq;
import com.quararex.tt.newmessage.packet2.SearchResult;
import com.quararex.tt.newmessage.packet2.SessionDetail;
import com.quararex.tt.newmessage.packet2.SessionEvent;
import com.quararex.tt.newmessage.packet2.SessionInfo;
import com.quararex.tt.newmessage.packet2.SessionSetReq;
import com.quararex.tt.newmessage.packet2.SessionStats;
import com.quararex.tt.newmessage.packet2.SyncRange;
import com.quararex.tt.newmessage.packet2.SyncRequest;
import com.quararex.tt.newmessage.packet2.SyncStatusReq;
import com.quararex.tt.newmessage.packet2.ExtendedSetReq;
import com.quararex.tt.newmessage.packet2.FlagRsp;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

/**
 * Static entry points only; the send methods and on-handlers share nothing except the
 * MessageInterface and NetWork calls they each make.
 */
public class SingleChatNetWork {
	
	/**
	 * Sends a SyncRequest on the general channel, carrying the caller's id in userId; the log line
	 * labels that same value transId.
	 */
	public static void sendGetUnreadMsgIdCountReq(long uUserId) {
		AppLogger.debug("SingleChatNetWork", "sendGetUnreadMsgIdCountReq transId = " + uUserId);
		SyncRequest syncRequest = new SyncRequest();
		syncRequest.userId = uUserId;
		// This field is filled from getSelfImid(), as in the other requests here.
		syncRequest.peerId = MessageInterface.getSelfImid();
		// The buffer is sized from the request's own getSize(), and the array together with its
		// limit is what reaches NetWork.ETclientsend; the same allocate, encode and send pattern
		// repeats in every send method below.
		ByteBuffer tmpBuffer = ByteBuffer.allocate(syncRequest.getSize());
		syncRequest.writeTo(tmpBuffer);
		NetWork.ETclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
	}

	/**
	 * Parameters land in fields with other names: transId goes to userId, groupId to msgId,
	 * getType to kind, itemCount to flags and timestamp to timestamp. The log calls groupId
	 * "friendId" and timestamp "position". The self id fills peerId.
	 */
	public static void sendGetUserRoamMessageReq(long transId, long groupId, byte getType, short itemCount, long timestamp) {
		AppLogger.debug("SingleChatNetWork",
				"GetUserRoamMessageReq transId = " + transId + 
				" friendId = " + groupId +
				" getType = " + getType +
				" count = " + itemCount +
				" position = " + timestamp);
		MultiFieldRequest req = new MultiFieldRequest();
		req.userId = transId;
		req.peerId = MessageInterface.getSelfImid();
		req.msgId = groupId;
		req.kind = getType;
		req.flags = itemCount;
		req.timestamp = timestamp;
		ByteBuffer tmpBuffer = ByteBuffer.allocate(req.getSize());
		req.writeTo(tmpBuffer);
		NetWork.ETclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
	}

	/**
	 * Sends one chunk of a stream. MsgBody holds msgId, packIndex in type, flag, the data length,
	 * the data and the timestamp in extra. SessionSetReq wraps that body with transId as
	 * sessionId, the self id as userId and toId as groupId.
	 */
	public static void sendStreamReq(long transId, long toId, long msgId, int packIndex, byte flag, byte[] data, int timestamp) {

		AppLogger.debug("SingleChatNetWork", "sendStreamReq uTransId = " + transId
				+ " uToId = " + toId
				+ " uMsgId = " + msgId 
				+ " nPacketIndex = " + packIndex 
				+ " byEndFlag = " + flag
				+ " nMsgTime = " + timestamp);

		// A null data array gives a length of 0, and the body keeps data as null rather than an
		// empty array.
		int len = 0;
		if(data != null) {
			len = data.length;
		}

		MsgBody streamData = new MsgBody();
		streamData.msgId = msgId;
		streamData.type = packIndex;
		streamData.flag = flag;
		streamData.length = len;	
		streamData.data = data;
		streamData.extra = timestamp;
		SessionSetReq sendMsg = new SessionSetReq();
		sendMsg.sessionId = transId;
		sendMsg.userId = MessageInterface.getSelfImid();
		sendMsg.groupId = toId;
		sendMsg.body = streamData;

		// This request sizes itself with size() rather than getSize(), and its encoder also takes
		// the self id. It goes out through ETMsgclientsend, the same channel sendGetStreamReq
		// uses.
		ByteBuffer tmpBuffer = ByteBuffer.allocate(sendMsg.size());
		sendMsg.write(MessageInterface.getSelfImid(), tmpBuffer);

		NetWork.ETMsgclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
		return;
	}

	public static void sendGetRoamMsgContentReq(long transId, Long[] msgIdList) {
		// A null or empty list returns before anything is logged or sent, so this method never
		// builds a request with a count of 0.
		if (msgIdList == null || 
				msgIdList.length == 0) {
			AppLogger.error("SingleChatNetWork",
					"sendGetRoamMsgContentReq msgIdList == null");
			return;
		}

		AppLogger.debug("SingleChatNetWork", "sendGetRoamMsgContentReq transId = " + transId);
		for(int i = 0; i < msgIdList.length; ++i) {
			// longValue() unboxes each element, so a null entry in msgIdList throws
			// NullPointerException here, before the request is built.
			AppLogger.debug("SingleChatNetWork", "[msgid = " + msgIdList[i].longValue() + "]");
		}

		IdListRequest req = new IdListRequest();
		req.ownerId = transId;
		req.groupId = MessageInterface.getSelfImid();
		// count is taken from the array's length, and ids is given the caller's array itself.
		req.count = msgIdList.length;
		req.ids = msgIdList;
		ByteBuffer tmpBuffer = ByteBuffer.allocate(req.getSize());
		req.writeTo(tmpBuffer);
		NetWork.ETclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
	}

	/**
	 * A response whose items array is null is logged as an error and not dispatched. Null entries
	 * inside items are only logged, and the whole SearchResult is still posted with code 16.
	 */
	public static void onGetRoamMsgContentRsp(SearchResult searchResult) {
		AppLogger.debug("SingleChatNetWork", "getRoamMsgContentRsp muResult = "
				+ searchResult.result
				+ " muTransId = " + searchResult.seqId
				+ " muUserId = " + searchResult.timestamp
				+ " muEndFlag = " + searchResult.flags
				+ " muCount = " + searchResult.count);
		if (searchResult.items == null) {
			AppLogger.error("SingleChatNetWork", "getRoamMsgContentRsp moMsgList == null");
			return;
		}
		for (MsgDetail msg : searchResult.items) {
			if (msg == null) {
				AppLogger.error("SingleChatNetWork", "[msg = null]");
			} else {
				AppLogger.debug("SingleChatNetWork", "[msg id = " + msg.userId + ", msg type = " + msg.shortA + "]");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", searchResult);
		ChatDispatcher.sendMessage(16,  bundle);
	}

	/**
	 * Unlike onGetRoamMsgContentRsp, a null items array only skips the logging loop; the BatchInfo
	 * is posted with code 16 either way.
	 */
	public static void onGetUnreadMsgIdCountRsp(BatchInfo unreadSES2CM) {
		AppLogger.debug("SingleChatNetWork", "getUnreadMsgIdCountRsp muTransId = "
				+ unreadSES2CM.id
				+ " muResult = " + unreadSES2CM.type
				+ " muUserId = " + unreadSES2CM.timestamp
				+ " mbIsEndFlag = " + unreadSES2CM.flag
				+ " moCounterNum = " + unreadSES2CM.count);

		if (unreadSES2CM.items != null) {
			for (BatchItem msgCounter : unreadSES2CM.items) {
				if (msgCounter == null) {
					AppLogger.error("SingleChatNetWork", "msgCounter == null");
				} else {
					AppLogger.debug("SingleChatNetWork", "msgCounter muFromId = " + msgCounter.id
							+ " muMsgCount = " + msgCounter.version);
				}
			}
		}

		Bundle bundle = new Bundle();

		bundle.putSerializable("protocol", unreadSES2CM);

		ChatDispatcher.sendMessage(16, bundle);
	}

	/**
	 * The ids are logged as primitive longs when present, and the record is posted with code 16
	 * whether or not ids is null.
	 */
	public static void onGetUserRoamMessageRsp(IdArrayRecord getUserRunMessageResult) {
		AppLogger.debug("SingleChatNetWork", "getUserRoamMessageRsp muTransId = "
				+ getUserRunMessageResult.id 
				+ " muUid = " + getUserRunMessageResult.ownerId
				+ " muFriendId = " + getUserRunMessageResult.groupId
				+ " muResult = " + getUserRunMessageResult.count
				+ " muCount = " + getUserRunMessageResult.size);

		if (getUserRunMessageResult.ids != null) {
			for (long msgId : getUserRunMessageResult.ids) {
				AppLogger.debug("SingleChatNetWork", "[msgid = " + msgId + "]");
			}
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", getUserRunMessageResult);
		ChatDispatcher.sendMessage(16, bundle);
	}

	/**
	 * The caller builds the complete LongListRequest; this method only rejects null, logs ownerId
	 * and count, encodes and sends.
	 */
	public static void sendGetOffContentReq(LongListRequest getOffLineMsgContentReq) {
		if (getOffLineMsgContentReq == null) {
			AppLogger.error("SingleChatNetWork", "getOffContentReq is null");
			return;
		}
		AppLogger.debug("SingleChatNetWork", "getOffContentReq muUserId = "
				+ getOffLineMsgContentReq.ownerId
				+ " muMsgCount = " + getOffLineMsgContentReq.count);	
		ByteBuffer tmpBuffer = ByteBuffer.allocate(getOffLineMsgContentReq.getSize());
		getOffLineMsgContentReq.writeTo(tmpBuffer);
		NetWork.ETclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
	}

	/**
	 * A null response is logged and dropped. Otherwise the loop walks the first count entries of
	 * items and logs only the non-null ones, and the whole response is posted with code 16.
	 */
	public static void onGetOffContentRsp(OffMsgResponse getOffLineMsgContentResult) {
		if (getOffLineMsgContentResult == null) {
			AppLogger.error("SingleChatNetWork", "getOffContentRsp data is null");
			return;
		}
		AppLogger.debug("SingleChatNetWork", "getOffContentRsp muResult = "
				+ getOffLineMsgContentResult.result
				+ " muUserId = " + getOffLineMsgContentResult.seqId
				+ " muPacketIndex = " + getOffLineMsgContentResult.timestamp
				+ " muPacketCount = " + getOffLineMsgContentResult.flags
				+ " muPacketMsgNum = " + getOffLineMsgContentResult.count);

		for (int i = 0; i < getOffLineMsgContentResult.count; ++i) {
			if (getOffLineMsgContentResult.items[i] != null) {
				AppLogger.debug("SingleChatNetWork", "getOffContentRsp index = " + i
						+ " msgId = " + getOffLineMsgContentResult.items[i].userId
						+ " msgType = " + getOffLineMsgContentResult.items[i].shortA);
			}
		}
		Bundle bundle = new Bundle();

		bundle.putSerializable("protocol", getOffLineMsgContentResult);

		ChatDispatcher.sendMessage(16, bundle);
	}

	/**
	 * A caller-built SyncStatusReq is rejected if null, otherwise encoded with write(buffer),
	 * which takes no self id unlike the stream and receipt encoders.
	 */
	public static void sendOffListReq(SyncStatusReq getOffLineMsgReq) {
		if (getOffLineMsgReq == null) {
			AppLogger.error("SingleChatNetWork", "sendOffListReq is null");
			return;
		}
		AppLogger.debug("SingleChatNetWork", "sendOffListReq muUserId = "
				+ getOffLineMsgReq.userId
				+ " muOsType = " + (int)getOffLineMsgReq.flag
				+ " muGetMsgType = " + getOffLineMsgReq.valueC
				+ " muStartIndex = " + getOffLineMsgReq.valueD
				+ " muCount = " + getOffLineMsgReq.valueE);
		ByteBuffer tmpBuffer = ByteBuffer.allocate(getOffLineMsgReq.size());
		getOffLineMsgReq.write(tmpBuffer);
		NetWork.ETclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
	}

	/**
	 * Null packets are dropped after an error log. Otherwise every field is logged, then each of
	 * the first itemCount ids, and the response is posted with code 16.
	 */
	public static void onReceiveOffListRsp(OffListDataRsp getOffLineMsgRsp) {
		if (getOffLineMsgRsp == null) {
			AppLogger.error("SingleChatNetWork", "receiveOffListRsp is null");
			return;
		}

		AppLogger.debug("SingleChatNetWork", "receiveOffListRsp muResult = "
				+ getOffLineMsgRsp.result
				+ " muUserId = " + getOffLineMsgRsp.time
				+ " muGetMsgType = " + getOffLineMsgRsp.type
				+ " muPacketIndex = " + getOffLineMsgRsp.pageNo
				+ " muPacketCount = " + getOffLineMsgRsp.total
				+ " muPacketMsgNum = " + getOffLineMsgRsp.itemCount
				+ " mbyEndFlag = " + getOffLineMsgRsp.flag);

		// itemCount bounds the index into ids and must not exceed its length.
		for (int i = 0; i < getOffLineMsgRsp.itemCount; ++i) {
			AppLogger.debug("SingleChatNetWork", "receiveOffListRsp msgId = " + getOffLineMsgRsp.ids[i]);
		}

		Bundle bundle = new Bundle();

		bundle.putSerializable("protocol", getOffLineMsgRsp);

		ChatDispatcher.sendMessage(16, bundle);
	}

	/**
	 * Receipts are posted with code 21 rather than the 16 used by the other response handlers
	 * here.
	 */
	public static void onReceiveMsgReceipt(SyncRange receiptNTF2RM) {
		if (receiptNTF2RM == null) {
			AppLogger.error("SingleChatNetWork", "receiveMsgReceipt is null");
			return;
		}
		AppLogger.debug("SingleChatNetWork", "receiveMsgReceipt msgId = "
				+ receiptNTF2RM.end
				+ " muTransId = " + receiptNTF2RM.start
				+ " fromId = " + receiptNTF2RM.seqStart
				+ " muToId = " + receiptNTF2RM.seqEnd
				+ " muMsgReceiptType = " + receiptNTF2RM.limit);

		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", receiptNTF2RM);
		ChatDispatcher.sendMessage(21, bundle);
	}

	/**
	 * No null check is made on the packet or its body. Both are read directly in the log line
	 * before the SessionInfo is posted with code 16.
	 */
	public static void onReceiveStreamNty(SessionInfo streamMsgNTF) {

		AppLogger.debug("SingleChatNetWork", "receiveStreamNty uTransId = "
				+ streamMsgNTF.sessionId 
				+ " muMsgId = " + streamMsgNTF.body.msgId
				+ " muPacketIndex = " + streamMsgNTF.body.type
				+ " muEndFlag = " + streamMsgNTF.body.flag
				+ " mumsgTime = " + streamMsgNTF.body.extra
				+ " muPacketLen = " + streamMsgNTF.body.length);


		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", streamMsgNTF);

		ChatDispatcher.sendMessage(16, bundle);
		return;
	}

	/**
	 * Encodes a caller-built QuietStatusReq together with the self id and sends it through
	 * ETMsgclientsend, the stream channel.
	 */
	public static void sendGetStreamReq(QuietStatusReq stmReq) {
		AppLogger.debug("SingleChatNetWork",  "getStreamReq uTransId = "
				+ stmReq.userId 
				+ " uMsgId = " + stmReq.peerId
				+ " nPacketIndex = " + stmReq.state
				+ " mbOffline = " + stmReq.enabled);
		ByteBuffer tmpBuffer = ByteBuffer.allocate(stmReq.size());
		stmReq.write(MessageInterface.getSelfImid(), tmpBuffer);
		NetWork.ETMsgclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
	}

	/**
	 * Logs the session id, type and body fields, then posts the SessionDetail unchanged with code
	 * 16.
	 */
	public static void onGetStreamRsp(SessionDetail stmRsp) {
		AppLogger.debug("SingleChatNetWork", "getStreamRsp uTransId = "
				+ stmRsp.sessionId + " muResult = " + stmRsp.type 
				+ " muMsgId = " + stmRsp.body.msgId
				+ " muPacketIndex = " + stmRsp.body.type
				+ " muEndFlag = " + stmRsp.body.flag
				+ " mumsgTime = " + stmRsp.body.extra
				+ " muPacketLen = " + stmRsp.body.length);
		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", stmRsp);
		ChatDispatcher.sendMessage(16, bundle);
		return;
	}

	/**
	 * Logs the SessionEvent's fields and posts it unchanged with code 16.
	 */
	public static void onSendStreamRsp(SessionEvent sendPocRsp) {

		AppLogger.debug("SingleChatNetWork", "sendStreamRsp uTransId = "
				+ sendPocRsp.id  
				+ " muResult = " + sendPocRsp.type
				+ " muMsgId = " + sendPocRsp.userId
				+ " muPacketIndex = " + sendPocRsp.status
				+ " muEndFlag = " + sendPocRsp.flag
				+ " muTimeStamp = " + sendPocRsp.time);


		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", sendPocRsp);

		ChatDispatcher.sendMessage(16, bundle);
		return;
	}

	/**
	 * Both the packet and its detail are checked, because detail is wrapped into a
	 * SingleChatMessage below.
	 */
	public static void onReceiveMsgIncomingNty(MsgDetailRsp receiveMsgNtf) {
		// The packet is dropped with an error log if it or its detail is null.
		if (receiveMsgNtf == null) {
			AppLogger.error("SingleChatNetWork", "receiveMsgIncomingNty is null");
			return;
		}
		if (receiveMsgNtf.detail == null) {
			AppLogger.error("SingleChatNetWork", "receiveMsgIncomingNty msgNtf.detail is null");
			return;
		}

		AppLogger.debug("SingleChatNetWork", "receiveMsgIncomingNty mstrContend = "
				+ receiveMsgNtf.detail.text
				+ " msgId = " + receiveMsgNtf.detail.userId
				+ " muFromId = " + receiveMsgNtf.detail.time
				+ " muToId = " + receiveMsgNtf.detail.seq
				+ " muMsgType = " + receiveMsgNtf.detail.shortA);

		// Only the detail is passed on. It is wrapped in a SingleChatMessage and posted under the
		// key "chatItem" with code 6, whereas the other handlers use the key "protocol".
		SingleChatMessage chatItem = new SingleChatMessage(receiveMsgNtf.detail);
		Bundle bundle = new Bundle();
		bundle.putSerializable("chatItem", chatItem);
		ChatDispatcher.sendMessage(6, bundle);

	}

	/**
	 * A null packet is dropped with an error log.
	 */
	public static void onReceiveMsgRsp(SessionStats messages2CM) {
		if (messages2CM == null) {
			AppLogger.error("SingleChatNetWork", "receiveMsgRsp is null");
			return;
		}

		AppLogger.debug("SingleChatNetWork", "receiveMsgRsp Result = "
				+ messages2CM.count
				+ " TransId = " + messages2CM.createTime
				+ " MsgId = " + messages2CM.updateTime
				+ " Uid = " + messages2CM.lastTime
				+ " muTimeStamp = " + messages2CM.expireTime);
		// The SessionStats is converted to a ChatSyncRecord first. Receivers of this code-16 post
		// therefore get a ChatSyncRecord, not the raw packet.
		ChatSyncRecord receiveMsg = new ChatSyncRecord(messages2CM);
		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", receiveMsg);
		ChatDispatcher.sendMessage(16, bundle);
	}

	/**
	 * Logs the message id and end flag, then posts the FlagRsp unchanged with code 16; the packet
	 * is not null-checked.
	 */
	public static void onRevStreamMsgEndNtf(FlagRsp revStreamMsgEndNTF) {
		AppLogger.debug("SingleChatNetWork", "revStreanMsgEndNtf m_uMsgId = "
				+ revStreamMsgEndNTF.userId 
				+ " m_byEndFlag = " + revStreamMsgEndNTF.flag);

		Bundle bundle = new Bundle();
		bundle.putSerializable("protocol", revStreamMsgEndNTF);

		ChatDispatcher.sendMessage(16, bundle);
		return;
	}

	public static void sendMsgReceipt(ExtendedSetReq msgReceiptToTTCM) {

		// A null receipt is logged and not sent.
		if (msgReceiptToTTCM == null) {
			AppLogger.error("SingleChatNetWork", "sendMsgReceiptToTTCM is null");
			return;
		}
		AppLogger.debug("SingleChatNetWork", "sendMsgReceipt muTransId = "
				+ msgReceiptToTTCM.sessionId
				+ " muMsgId = " + msgReceiptToTTCM.userId
				+ " muFromId = " +  msgReceiptToTTCM.groupId
				+ " muToId = " + msgReceiptToTTCM.timestamp
				+ " muMsgReceiptType = " + msgReceiptToTTCM.type);


		long lastMsgTime = MessageInterface.getSelfImid();

		ByteBuffer tmpBuffer = ByteBuffer.allocate(msgReceiptToTTCM.size());
		// The current getSelfImid() value is passed into the encoder along with the buffer.
		msgReceiptToTTCM.write(lastMsgTime, tmpBuffer);
		// Receipts go out on the general ETclientsend channel, not the stream channel.
		NetWork.ETclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();
	}

	/**
	 * Converts chatItem with toProtocol(), so a null chatItem throws here. The method returns true
	 * whenever it reaches the end, and nothing from the send step feeds into that result.
	 */
	public static boolean sendMessage(long uTrans, ChatMessage chatItem) {
		MsgDetail msg = chatItem.toProtocol();
		AppLogger.debug("SingleChatNetWork", "sendMessage uTrans = "
				+ uTrans + " muFromId = " + msg.time + " muToId = " + msg.seq + " mstrContend = " + msg.text);

		// The caller's transaction id goes in msgId, which toProtocol() leaves unset. The log line above
		// is built before this assignment.
		msg.msgId = uTrans;
		NestedBlock sendMessage = new NestedBlock();		
		// NestedBlock wraps the message, taking its id from MessageInterface.getCurrentId(). It is
		// encoded with the self id and sent through ETclientsend like the other non-stream
		// requests.
		sendMessage.id = MessageInterface.getCurrentId();
		sendMessage.payload = msg;
		long lastMsgTime = MessageInterface.getSelfImid();
		ByteBuffer tmpBuffer = ByteBuffer.allocate(sendMessage.getSize());
		sendMessage.writeTo(lastMsgTime, tmpBuffer);
		NetWork.ETclientsend(tmpBuffer.array(), tmpBuffer.limit());
		tmpBuffer.clear();

		return true;
	}
}
