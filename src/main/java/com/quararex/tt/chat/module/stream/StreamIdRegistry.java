/*
 * Process-wide set of stream ids. GroupQueryTask reports membership in each request, and
 * StreamManager removes an id when its chatId 0 stream finishes.
 */
package com.quararex.tt.chat.module.stream;

import java.util.HashSet;

public class StreamIdRegistry {
	private static HashSet activeIds = new HashSet();
	
	public static void add(long streamId) {
		activeIds.add(streamId);
	}
	
	public static void remove(long streamId) {
		activeIds.remove(streamId);
	}
	
	public static boolean contains(long streamId) {
		return activeIds.contains(streamId);
	}
}
