/*
 * Handles non-group messages with unique key 10000 without a network request. sendPacket builds a
 * SessionEvent already marked type 1 and hands it to SingleChatNetWork.onSendStreamRsp.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.newmessage.packet2.SessionEvent;

public class PrivateSendTask extends StreamSendController {
	
	public PrivateSendTask(ChatMessage msg, SendCallback listener) {
		super(msg, listener);
	}
	
	@Override
	public void sendPacket(StreamPacket pkt) {
		this.mnTrans = TransactionManager.nextTransId();
		TransactionManager.addTrans(this.mnTrans, 10);
		// The event carries the current transaction id and sender id. If it reaches onEvent, it
		// passes the match there and the packet succeeds at the current server time.
		SessionEvent rsp = new SessionEvent();
		rsp.id = this.mnTrans;
		rsp.userId = this.msg.getSenderId();
		rsp.time = MessageInterface.getServerTime();
		rsp.type = 1;
		SingleChatNetWork.onSendStreamRsp(rsp);
		pkt.sending = true;
	}
	
	public void onEvent(SessionEvent rsp) {
		if ((rsp.id == this.mnTrans) && (rsp.userId == this.msg.getSenderId())) {
			resetTrans();
			if (rsp.type == 1) {
				onPacketSendSuccess(rsp.time);
			} else {
				onPacketSendFail();
			}
		}
	}

}
