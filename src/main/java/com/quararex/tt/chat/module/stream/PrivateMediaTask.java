/*
 * Sends each StreamPacket of a one-to-one media message through SingleChatNetWork. Each packet is
 * settled by the SessionEvent whose id is the packet's transaction and whose userId is the sender.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.chat.groupnet.SingleChatNetWork;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.newmessage.packet2.SessionEvent;

public class PrivateMediaTask extends StreamSendController {
	
	public PrivateMediaTask(ChatMessage msg, SendCallback listener) {
		super(msg, listener);
	}
	
	@Override
	public void sendPacket(StreamPacket pkt) {
		this.mnTrans = TransactionManager.nextTransId();
		TransactionManager.addTrans(this.mnTrans, 10);
		// Argument order differs from the group call: send count and end flag come before the
		// data, and the offset is last.
		SingleChatNetWork.sendStreamReq(this.mnTrans,
				this.msg.getUniqueKey(), this.msg.getSenderId(), this.mnSendCount,
				pkt.endFlag, pkt.data, pkt.offset);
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
