package com.quararex.tt.friendmsg.manager;

import com.quararex.tt.friendmsg.handler.FriendModule;

public class UnreadManager {

	static int unreadCount = 0;

	/**
	 * The unread total of the last conversation list read from the database.
	 */
	public static int getUnreadCount() {
		return unreadCount;
	}

	public static void setUnreadCount(int count) {
		unreadCount = count;
	}

	public static int nextSequence() {
		return FriendModule.nextSeq();
	}
}
