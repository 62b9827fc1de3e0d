package com.quararex.tt.friend.protocol;

public class PropsNotifyMsg {
	public int result;
	public long sndaId;
	public int type;
}
