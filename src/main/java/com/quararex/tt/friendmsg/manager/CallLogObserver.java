package com.quararex.tt.friendmsg.manager;

public class CallLogObserver {

	/**
	 * Drops the unread total kept for the friend-message badge; the messages keep their status.
	 */
	public static void clearUnread() {
		UnreadManager.setUnreadCount(0);
	}
}
