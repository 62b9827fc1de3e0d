package com.quararex.tt.friend.dataprovider;

import com.quararex.tt.friend.event.FriendChangeEvent;

/**
 * Names the user whose photos an event is about; number and userId hold the same id.
 */
public class FriendPhotoResult extends FriendChangeEvent {
	public long number;
}
