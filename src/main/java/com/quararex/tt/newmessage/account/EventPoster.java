/*
 * Hands events to the background message thread: each postEvent stores the event in a new Bundle
 * under "event" and queues it as message 28673. On that thread, MessageRouter unwraps it and posts
 * it to EventBus.
 */
package com.quararex.tt.newmessage.account;

import android.os.Bundle;

import com.quararex.tt.friendmsg.handler.Transaction;
import com.quararex.tt.newmessage.holder.ObjectHolder;

/**
 * 通过后台消息线程投递事件
 *
 */
public class EventPoster {
	private static volatile EventPoster instance;

	/**
	 * Double-checked locking on the volatile field means at most one instance is ever created,
	 * even with concurrent first calls.
	 */
	public static EventPoster getInstance() {
		
		if (instance == null) {
			synchronized (EventPoster.class) {
				if (instance == null) {
					instance = new EventPoster();
				}
			}
		}
		return instance;
	}

	public void release() {
		
	}

	public void postEvent(Transaction event) {
		Bundle data = new Bundle();
		data.putSerializable("event", event);
		HandlerMsgDispatcher.send(28673,
				data);
	}

	public void postEvent(ObjectHolder event) {
		Bundle data = new Bundle();
		data.putSerializable("event", event);
		HandlerMsgDispatcher.send(28673,
				data);
	}
}
