package com.quararex.tt.friend.packet;

import com.quararex.tt.friend.protocol.DaojuInfo;

public class PropsInfoListResult {
	public int result;
	public long uin;
	public int seq;
	public byte type;
	public int count;
	public DaojuInfo[] items;
}
