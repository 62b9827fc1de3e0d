/*
 * Collects chat messages in a static list and later starts a receive-path ChatSendTask for each
 * one, emptying the list afterwards.
 */
package com.quararex.tt.chat.module;

import java.util.ArrayList;
import java.util.Iterator;

public class PendingMessageQueue {
	static ArrayList pendingMessages = new ArrayList();

	public static void flushPending(){
		if(pendingMessages != null && pendingMessages.size() != 0){
			Iterator iterator = pendingMessages.iterator();
			while (iterator.hasNext()) {
				ChatMessage message = (ChatMessage) iterator.next();
				if (message != null) {
					new ChatSendTask(message).start();
				}
			}
			// Clearing happens after every queued message has been started.
			pendingMessages.clear();
		}
	}
	
	/**
	 * Null messages are ignored, so flushPending sees only non-null entries unless they are added
	 * to the list directly.
	 */
	public static void addPending(ChatMessage message) {
		if (message != null){
			pendingMessages.add(message);
		}
	}
}
