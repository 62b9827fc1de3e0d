/*
 * Reads a group description from JSON with the keys groupid, fromid, toid, member and groupname
 * into fields that are only read afterwards.
 */
package com.quararex.tt.chat.module;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupInfo {

	long groupId;
	long fromId;
	long toId;
	int memberCount;
	String groupName;

	public ChatGroupInfo(String jsonString) {
		// Missing keys give 0 for the numbers and an empty string for the name. Malformed JSON
		// leaves every field at its Java default, so the name stays null.
		try {
			JSONObject json = new JSONObject(jsonString);
			
			groupId = json.optLong("groupid");
			fromId = json.optLong("fromid");
			toId = json.optLong("toid");
			memberCount = json.optInt("member");
			groupName = json.optString("groupname");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public long getGroupId() {
		return groupId;
	}
	public long getFromId() {
		return fromId;
	}
	public long getToId() {
		return toId;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public String getGroupName() {
		return groupName;
	}
	
	
}
