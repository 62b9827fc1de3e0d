package com.quararex.tt.friend.event;

public class FriendChangeEvent {
	public long userId;
}
