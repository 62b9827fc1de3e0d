/*
 * Runs the friend-message protocol in both directions. Outgoing list requests, messages and
 * receipts are encoded into a ByteBuffer sized by the packet's getSize and passed to NetWork.Send.
 * Incoming messages, list responses and receipts are checked against FriendMessageProvider
 * storage, then stored or status-updated, acknowledged and passed to FriendEventDispatcher.
 * Storage is written before anything is sent, so a failed write means nothing goes out. The send
 * helpers return true whatever NetWork.Send reports.
 */
package com.quararex.tt.friendmsg.handler;

import com.quararex.tt.friendmsg.dataprovider.FriendMessageProvider;
import com.quararex.tt.friendmsg.dataprovider.NearbyPersonRecord;
import com.quararex.tt.friendmsg.packet.FriendEntry;
import com.quararex.tt.friendmsg.packet.FriendGroupRequest;
import com.quararex.tt.friendmsg.packet.FriendListResponse;
import com.quararex.tt.friendmsg.packet.FriendOpRequest;
import com.quararex.tt.makefriend.MakeFriendUserRequests;
import com.quararex.tt.makefriend.task.RecvMessageHandler;
import com.quararex.tt.makefriend.task.UserInfoTemplate;
import com.quararex.tt.service.NetWork;
import com.quararex.tt.util.AppLogger;

import java.nio.ByteBuffer;

public class FriendMessageSender {
	static String logTag = "FriendMessage";

	public static boolean getMsgList(int index, int count) {
		return sendGetMsgListReq(index, count);
	}

	/**
	 * The list window goes in opParam (start index) and opExtra (count), with opType 1 and the
	 * current user as session id.
	 */
	static boolean sendGetMsgListReq(int index, int count) {
		FriendOpRequest msgListReq = new FriendOpRequest();
		msgListReq.opParam = index;
		msgListReq.opExtra = count;
		msgListReq.sessionId = FriendModule.getUserId();
		msgListReq.opType = 1;
		ByteBuffer buffer = ByteBuffer.allocate(msgListReq.getSize());
		msgListReq.encode(FriendModule.getUserId(), buffer);
		// After allocate, limit equals capacity, so the whole backing array is sent. clear() only
		// resets the buffer's positions.
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
		return true;
	}

	static boolean sendMessagePacket(NearbyPersonRecord message) {
		FriendEntry detail = NearbyPersonRecord.toDetail(message);
		ByteBuffer buffer = ByteBuffer.allocate(detail.getSize());
		detail.encode(FriendModule.getUserId(), buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
		return true;
	}

	static boolean sendReceiptPacket(FriendGroupRequest receipt) {
		ByteBuffer buffer = ByteBuffer.allocate(receipt.getSize());
		receipt.encode(FriendModule.getUserId(), buffer);
		NetWork.Send(buffer.array(), buffer.limit());
		buffer.clear();
		return true;
	}

	static boolean sendMessageWithType(NearbyPersonRecord message, int msgType) {
		FriendGroupRequest summary = NearbyPersonRecord.toSummary(message,
				msgType);
		return sendReceiptPacket(summary);
	}

	/**
	 * Iterates up to the response's count field rather than the array length. Each entry goes
	 * through onRecvMessage as if it had arrived on its own, including deduplication and receipts.
	 */
	public static void onMsgListRsp(FriendListResponse listResponse) {
		int nPos = 0;
		int top = listResponse.count;
		while (nPos < top) {
			onRecvMessage(NearbyPersonRecord
					.fromDetail(listResponse.friends[nPos]));
			++nPos;
		}
	}

	/**
	 * lastContactTime serves as the duplicate key, so a message already stored returns false and
	 * sends no receipt. A new message is stored with extra1 2 and type 4, acknowledged with a
	 * type-2 receipt, then dispatched or handed to a user-info fetch.
	 */
	public static boolean onRecvMessage(NearbyPersonRecord message) {
		boolean result = false;

		if (FriendMessageProvider.hasMessageId(message.lastContactTime)) {
			AppLogger.warn(logTag, "onRecvMessage Exist");
		} else {
			message.extra1 = 2;
			message.type = 4;

			// writeMessage may change sndaId. The pre-write value is restored for the receipt,
			// then the stored value is put back on the message.
			long msSndaId = message.sndaId;
			result = FriendMessageProvider.writeMessage(message);
			long newSndaId = message.sndaId;
			if (!result) {
				AppLogger.error(logTag, "onRecvMessage writeMessage Error");
			} else {
				message.sndaId = msSndaId;
				result = sendMessageWithType(message, 2);
				message.sndaId = newSndaId;
				if (!result) {
					AppLogger
							.error(logTag, "onRecvMessage Net_SendMsgReceipt Error");
				} else {
					// With no cached base info for netType, the message rides as payload on a
					// RecvMessageHandler for the info request instead of being dispatched here.
					if (MakeFriendUserRequests.getUserBaseInfo(message.netType) == null) {
						UserInfoTemplate sessionHandler = new RecvMessageHandler();
						sessionHandler.payload = message;
						MakeFriendUserRequests.updateUserBaseInfo(
								new long[] { message.netType }, sessionHandler);
					} else {
						// already have record
						if (message.status == 1) {
							// A message with status 1 also saves flag 2 for the sender before
							// dispatch.
							MakeFriendUserRequests.saveUserBaseInfoFlag(
									message.netType, 2);
						}
						FriendEventDispatcher.onEventRecMsg(message);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns false when groupId is not a stored row. memberCount 1 first replaces the stored id
	 * with ownerId. memberCount 2 for an incoming message changes nothing and returns false. Any
	 * other case maps memberCount to a stored status and notifies listeners.
	 */
	public static boolean onRecvMessageReceipt(FriendGroupRequest receipt) {
		boolean result = false;
		if (!FriendMessageProvider.isRowIdExist(receipt.groupId)) {
			AppLogger.warn(logTag, "onRecvMessageReceipt Exist");
		} else {
			if (receipt.memberCount == 1) {
				FriendMessageProvider.updateMessageId(receipt.groupId,
						receipt.ownerId);
			}

			if (receipt.memberCount == 2
					&& FriendMessageProvider.isIncomingMessage(receipt.ownerId)) {
			} else {
				int videoFrames = MessageStatusMapper.fromReceiptStatus(receipt.memberCount);
				result = FriendMessageProvider.updateMessageStatusById(
						receipt.groupId, videoFrames);
				FriendEventDispatcher.onEventRecMsgRecipt(receipt);
			}
		}
		return result;
	}

	/**
	 * When chat is not ready, the method returns false without touching storage. The local status
	 * is updated first, and the packet is sent only if that update succeeded.
	 */
	public static boolean sendMessageReceipt(FriendGroupRequest receipt) {
		boolean result = true;

		if (FriendModule.isOnline() != 1) {
			result = false;
		}
		// update db
		if (result) {
			int videoFrames = MessageStatusMapper.fromReceiptStatus(receipt.memberCount);
			int status = 0;
			result = FriendMessageProvider.updateMessageStatusById(
					receipt.groupId, videoFrames);
			if (!result) {
				AppLogger.error(logTag,
						"sendMessageReceipt updateMessagStatus " + status);
			} else {
				result = sendReceiptPacket(receipt);
				if (!result) {
					AppLogger.error(logTag, "sendMessage");
				}
			}
		}
		return result;
	}

	/**
	 * The message is stored with extra1 1 even when chat is not ready, in which case the method
	 * returns false without sending. The status-1 flag is saved only after a send.
	 */
	public static boolean sendMessage(NearbyPersonRecord message) {
		message.extra1 = 1;
		boolean result = FriendMessageProvider.writeMessage(message);
		if (!result) {
			AppLogger.error(logTag, "sendMessage uState ");
		} else {
			result = FriendModule.isOnline() == 1;
			if (result) {
				result = sendMessagePacket(message);
				if (!result) {
					AppLogger.error(logTag, "sendMessage");
				} else {
					if (message.status == 1) {
						MakeFriendUserRequests.saveUserBaseInfoFlag(
								message.netType, 2);
					}
				}
			}
		}
		return result;
	}

}
