package com.quararex.tt.friend.util;

/**
 * Whether the own card was changed since the card screen was opened.
 */
public class FriendPageConfig {

	private static boolean changed;

	public static void setChanged(boolean isChanged) {
		changed = isChanged;
	}
}
