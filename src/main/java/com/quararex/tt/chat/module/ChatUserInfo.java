/*
 * Reads a user's uid from JSON, and the phone number from the entry in the num array whose type is
 * 1.
 */
package com.quararex.tt.chat.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserInfo {

	long uid;
	String phoneNumber;

	public ChatUserInfo(String jsonString) {
		try {
			
			JSONObject jsonObject = new JSONObject(jsonString);

			this.uid = jsonObject.optLong("uid");

			// A missing num array throws here, leaving phoneNumber null while uid stays set. When
			// several entries have type 1, each overwrites the previous one, so the last one wins.
			JSONArray jsonArray = jsonObject.getJSONArray("num");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				if(json.optInt("type") == 1)
				this.phoneNumber = json.optString("value");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getUid() {
		return uid;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

}
