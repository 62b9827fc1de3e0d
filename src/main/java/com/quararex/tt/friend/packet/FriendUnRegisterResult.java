package com.quararex.tt.friend.packet;

public class FriendUnRegisterResult {
	public int resultCode;
	public long extraValue;
}
