package com.quararex.tt.friend.protocol;

public class CancelPropsResponse {
	public int result;
	public int opType;
	public long targetId;
	public int userId;
	public int extValue;
}
