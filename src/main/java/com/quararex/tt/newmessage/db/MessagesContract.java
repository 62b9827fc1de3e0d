/*
 * Holds the content URI and column names of the messages table, for code that queries or maps that
 * table.
 */
package com.quararex.tt.newmessage.db;

import android.net.Uri;

import java.util.HashMap;

/**
 * URI and column names for the messages table of com.quararex.tt.message.provider.
 */
public class MessagesContract {

	/**
	 * Assigned in the static block below with 18 column names. The field is neither final nor
	 * copied, so callers share one array.
	 */
	public static String[] PROJECTION = null;
	
	public static final Uri MESSAGES_URI = Uri
			.parse("content://com.quararex.tt.message.provider/messages");

	static {
		PROJECTION = new String[] { "_id", "body", "content_type",
				"msg_status", "read", "server_id", "thread_id", "date", "uid","type","from_type","from_uid","relation_type",
				"reserved_one", "reserved_two","group_id","show_pic_path","pre_server_id"};
	}

	/**
	 * Returns a new raw HashMap on each call, mapping each of the same 18 names as PROJECTION to
	 * itself.
	 */
	public static HashMap getProjectionMap() {
		HashMap projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("body", "body");
		projectionMap.put("content_type", "content_type");
		projectionMap.put("msg_status", "msg_status");
		projectionMap.put("read", "read");
		projectionMap.put("server_id", "server_id");
		projectionMap.put("thread_id", "thread_id");
		projectionMap.put("date", "date");
		projectionMap.put("uid", "uid");
		projectionMap.put("type", "type");
		projectionMap.put("from_type", "from_type");
		projectionMap.put("from_uid", "from_uid");
		projectionMap.put("relation_type", "relation_type");
		projectionMap.put("reserved_one", "reserved_one");
		projectionMap.put("reserved_two", "reserved_two");
		projectionMap.put("group_id", "group_id");
		projectionMap.put("show_pic_path", "show_pic_path");
		projectionMap.put("pre_server_id", "pre_server_id");

		return projectionMap;
	}

}
