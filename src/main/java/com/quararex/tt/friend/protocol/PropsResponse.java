package com.quararex.tt.friend.protocol;

public class PropsResponse {
	public int result;
	public int opType;
	public int propsMsgId;
	public long targetId;
	public int extValue;
}
