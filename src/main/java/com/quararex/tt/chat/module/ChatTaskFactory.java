/*
 * Turns one message into a ChatMessageController task, or a list into a ChatItemSequence. It
 * returns null for a null message or for a null or empty list.
 */
package com.quararex.tt.chat.module;

import java.util.ArrayList;

public class ChatTaskFactory {

	static public ChatTask createTask(ChatMessage chatItem) {
		ChatTask task = null;
		if (chatItem == null) {
			task = null;
		} else {
			task = new ChatMessageController(chatItem);
		}
		return task;
	}
	
	static public ChatTask createSequence(ArrayList arrayList) {
		ChatTask task = null;
		if (arrayList == null || arrayList.size() == 0) {
			task = null;
		} else {
			task = new ChatItemSequence(arrayList);
		}
		return task;
	}
}
