package com.quararex.tt.friend.protocol;

public class MyPropsRsp {
	public int result;
	public long sndaId;
	public byte endFlag;
	public int count;
	public FriendSuggestionItem[] props;
}
