package com.quararex.tt.dataprovider;

import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.service.NetWork;

/**
 * The client version a friend message carries, made as the make-friend login makes it: the
 * network type (1 wifi, 2 other) in the high 16 bits, the protocol version in the low 16 bits.
 */
public class AppVersionProvider {

	public static int getClientVersion() {
		int clientVersion = NetWork.mProtocolVersion & 0xffff;
		int network = NetWorkUtil.getNetWorkAliveType() == 3 ? 1 : 2;
		return clientVersion + 0x10000 * network;
	}
}
