/*
 * Sends one StreamPacket of a group chat message per call and settles it when the matching group
 * reply arrives. Each send takes a fresh transaction id registered with TransactionManager, and
 * onEvent accepts only a reply carrying that id together with the message's peer and sender ids.
 */
package com.quararex.tt.chat.module.stream;

import com.quararex.tt.chat.groupnet.GroupChatSender;
import com.quararex.tt.chat.module.ChatMessage;
import com.quararex.tt.chat.module.TransactionManager;
import com.quararex.tt.group.protocol.GroupAuthRecord;

public class GroupMediaTask extends StreamSendController{

	public GroupMediaTask(ChatMessage msg, SendCallback listener) {
		super(msg, listener);
	}
	
	@Override
	public void sendPacket(StreamPacket pkt) {
		this.mnTrans = TransactionManager.nextTransId();
		TransactionManager.addTrans(this.mnTrans, 10);
		GroupChatSender.sendGroupStream(this.mnTrans,
				this.msg.getUniqueKey(), this.msg.getSenderId(), pkt.offset,
				this.mnSendCount, pkt.endFlag, pkt.data);
		pkt.sending = true;
	}

	public void onEvent(GroupAuthRecord rsp) {
		if ((rsp.groupId == this.mnTrans) && (rsp.timeB == this.msg.getPeerId())
				&& (rsp.timeC == this.msg.getSenderId())) {
			resetTrans();
			// Flag A of 1 counts as success and passes the reply's token on; any other value fails
			// the packet.
			if (rsp.flagA == 1)
				onPacketSendSuccess(rsp.token);
			else
				onPacketSendFail();
		}
	}

}
