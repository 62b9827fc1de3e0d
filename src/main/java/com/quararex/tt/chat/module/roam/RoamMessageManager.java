package com.quararex.tt.chat.module.roam;

import android.os.Bundle;

import com.quararex.tt.chat.module.ChatDispatcher;
import com.quararex.tt.chat.module.SingleChatMessage;
import com.quararex.tt.newmessage.packet2.MsgDetail;

import java.util.ArrayList;

/**
 * Hands the single-chat messages fetched by the offline sync to the chat module one by one, the
 * way an incoming message is handed over.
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
			Bundle bundle = new Bundle();
			bundle.putSerializable("chatItem", new SingleChatMessage(msg));
			ChatDispatcher.sendMessage(6, bundle);
		}
	}
}
