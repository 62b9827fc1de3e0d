package com.quararex.tt.friend.protocol;

public class PropsUpdateMsg {
	public long sndaId;
	public byte endFlag;
	public int count;
	public FriendSuggestionItem[] props;
}
