package com.quararex.tt.mibar.manager;

/**
 * Count of chat room calls the user has not looked at; the friend chat screen clears it.
 */
public class MiBarManager {

	private static int unreadCount;

	public static int getUnreadCount() {
		return unreadCount;
	}

	public static void clearUnread() {
		unreadCount = 0;
	}
}
