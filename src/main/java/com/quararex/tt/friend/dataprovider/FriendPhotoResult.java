package com.quararex.tt.friend.dataprovider;

/**
 * Names the user whose photos an event is about.
 */
public class FriendPhotoResult {
	public long number;
}
