/*
 * Holds process-wide settings as public static ints with no logic. None of them is final, so any
 * code may reassign one and every reader then sees the new value.
 */
package com.quararex.tt.friendmsg.dataprovider;

public class FriendDefaults {
	// configuration
	public static int pageSize = 25;
	public static int refreshInterval = 30;
	public static int enabled = 1;
	public static int offset = 0;
	public static int cacheExpireSec = 300;
	public static int cacheMaxAgeSec = 600;
	public static int batchSize = 10;
	public static int retryInterval = 30;
	public static int pollInterval = 60;
	public static int syncInterval = 60;
	public static int heartbeatInterval = 60;
	public static int reconnectInterval = 60;
	public static int idleTimeout = 180;
	/**
	 * retryCount and maxRetries are separate fields with different values, 15 and 10, and changing
	 * one does not affect the other.
	 */
	public static int retryCount = 15;
	public static int maxRetries = 10;
	public static int noticeInterval = 60;
	public static int callTimeout = 120;
	public static int connectTimeout = 120;
	public static int readTimeout = 60;
	public static int writeTimeout = 60;
	public static int staleAfter = 300;
	public static int checkInterval = 60;
}
