package com.quararex.tt.groupcontact;

/**
 * Whether a contact details screen is open, and whether its card is in the foreground.
 */
public class GroupContactState {
	public static boolean active = false;
	public static boolean isForeground = false;
}
