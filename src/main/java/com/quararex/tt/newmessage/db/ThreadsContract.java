/*
 * Holds the content URI and column names of the threads table served by the same provider as
 * MessagesContract.
 */
package com.quararex.tt.newmessage.db;

import android.net.Uri;

import java.util.HashMap;

public class ThreadsContract {
	
	/**
	 * MessageDao.clearMessages deletes every thread through this URI.
	 */
	public static final Uri THREADS_URI = Uri
			.parse("content://com.quararex.tt.message.provider/threads");

	/**
	 * Returns a new raw HashMap on each call, mapping each of 13 thread column names to itself.
	 */
	public static HashMap getProjectionMap() {
		HashMap projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("uid", "uid");
		projectionMap.put("message_count", "message_count");
		projectionMap.put("date", "date");
		projectionMap.put("snippet", "snippet");
		projectionMap.put("read", "read");
		projectionMap.put("content_type", "content_type");
		projectionMap.put("relation_type", "relation_type");
		projectionMap.put("draft", "draft");

		projectionMap.put("state", "state");
		projectionMap.put("error", "error");
		projectionMap.put("reserved_one", "reserved_one");
		projectionMap.put("reserved_two", "reserved_two");

		return projectionMap;
	}

}
