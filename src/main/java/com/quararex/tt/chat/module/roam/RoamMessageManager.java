package com.quararex.tt.chat.module.roam;

import com.quararex.tt.chat.module.ChatSendTask;
import com.quararex.tt.chat.module.SingleChatMessage;
import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.util.ArrayList;

/**
 * Hands the single-chat messages fetched by the offline sync to the chat module one by one, the
 * way the group offline chain hands its messages over (a stream's body is then fetched).
 */
public class RoamMessageManager {

	private final ArrayList offMsgList;

	public RoamMessageManager(ArrayList offMsgList) {
		this.offMsgList = offMsgList;
	}

	public void start() {
		if (offMsgList == null) {
			return;
		}
		for (Object obj : offMsgList) {
			MsgDetail msg = (MsgDetail) obj;
			if (msg == null) {
				continue;
			}
			new ChatSendTask(new SingleChatMessage(msg), true).start();
		}
	}
}
