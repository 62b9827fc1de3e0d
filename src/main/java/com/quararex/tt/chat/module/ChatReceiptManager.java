/*
 * Sends read receipts for chat messages and applies receipts that arrive. sendMessageReceipt picks
 * the single-chat or group request from the message kind. onReceiveReceipt acts only on receipt
 * type 3; it marks stored messages read, posts a ReceiptEvent and refreshes the session thread.
 */
package com.quararex.tt.chat.module;

import de.greenrobot.event.EventBus;

import com.quararex.tt.chat.cache.ChatDataManager;
import com.quararex.tt.chat.database.ChatMessageFacade;
import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.chat.module.bean.ReceiptEvent;
import com.quararex.tt.group.protocol.GroupSettingsRequest;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.ExtendedSetReq;
import com.quararex.tt.newmessage.packet2.SyncRange;
import com.quararex.tt.util.AppLogger;

public class ChatReceiptManager {
	/**
	 * The ReceiptEvent is posted even when no stored message matches `end`; only the read marking
	 * and the thread update need that message.
	 */
	private static void markMessageRead(long seqEnd, long end) {
		ChatMessage message = ChatMessageFacade.getMessageByMsgIdAndType(0L,
				end, 0);
		if (message != null) {
			ChatMessageFacade.markReadBefore(seqEnd, end);
		}

		EventBus.getDefault().post(new ReceiptEvent(seqEnd, end, 0));

		if (message != null){
			ChatMessageFacade.updateThread(ChatDataManager.updateSession(message));
		}
	}

	/**
	 * A null message sends nothing.
	 */
	public static void sendMessageReceipt(ChatMessage message,
			int status) {
		if(message != null){
			if(message.isSingleChat()){
				sendSingleChatReceipt(message, status);
			}
			else{
				sendGroupReceipt(message, status);
			}
		}
	}

	public static void onReceiveReceipt(SyncRange syncRange) {
		// Only limit 3 is handled; any other value is just logged as an error.
		switch (syncRange.limit) {
		case 3:
			markMessageRead(syncRange.seqEnd, syncRange.end);
			break;
		default:
			AppLogger.error("ChatReceiptManager","onReceiveReceipt muMsgReceiptType = "+ syncRange.limit);
		}
	}

	private static void sendSingleChatReceipt(ChatMessage message, int status) {
		// Each request slot takes the message value shown, whatever its field name; for example,
		// groupId holds the target id and timestamp holds the owner id. sessionId is always 0.
		ExtendedSetReq request = new ExtendedSetReq();
		request.groupId = message.getTargetId();
		request.timestamp = message.getOwnerId();
		request.type = status;		
		request.userId = message.getSenderId();
		request.sessionId = 0L;		
		request.count = message.getFlags();
		
		SingleChatNetWork.sendMsgReceipt(request);
	}

	private static void sendGroupReceipt(ChatMessage message,
			int status) {
		// Group receipts go out only for status 2; any other status is dropped without a log.
		if(status == 2){
			GroupSettingsRequest request = new GroupSettingsRequest();
			request.valueB = MessageInterface.getSelfImid();
			request.valueC = message.getOwnerId();
			request.valueD = message.getPeerId();
			request.valueA = message.getSenderId(); 
			request.flagA = status;
			request.flagC = message.getFlags();
			request.groupId = 0L;

			GroupChatSender.sendGroupReceipt(request);
		}
	}
}
