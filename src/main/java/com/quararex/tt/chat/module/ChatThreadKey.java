/*
 * Plain holder that pairs a thread id with its thread type.
 */
package com.quararex.tt.chat.module;

public class ChatThreadKey {
	public long threadId;
	public int threadType;
}
