package com.quararex.tt.newmessage.account;

/**
 * The friend id of a blacklist removal and whether to follow that friend again once it succeeds.
 * Callers set the fields directly.
 */
public class BlackToFocusItem
{
	public boolean addFocus;
	public long friendId;
}
