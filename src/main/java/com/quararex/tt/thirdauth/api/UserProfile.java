/*
 * Holds the nickname and face icon of a registered account. The String constructor reads them from
 * the top level of a reply, and the JSONObject constructor reads them from its nested reginfo
 * object. Absent keys give empty strings, while a missing reginfo or invalid JSON leaves both
 * fields null.
 */
package com.quararex.tt.thirdauth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
	public UserProfile(String result) {
		try {
			JSONObject root = new JSONObject(result);		
			if (root != null) {
				nickname = root.optString("nickname");
				faceIcon = root.optString("faceicon");
			} 
		} catch (JSONException e) {
		}	
	}
	
	public UserProfile(JSONObject root) {
		JSONObject reg_info = null;
		if (root != null) {
			reg_info = root.optJSONObject("reginfo");
			if(reg_info != null) {
				nickname = reg_info.optString("nickname");
				faceIcon = reg_info.optString("faceicon");
			} 
			
		}
	
	}

	public String nickname;
	public String faceIcon;
}
