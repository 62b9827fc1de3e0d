// Stand-in for a part of the maker's account SDK (com.quararex.sdw.woa) missing from the first commit, which cannot be had here; named in the README.
package com.quararex.sdw.woa;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataParser {
	public static String getValue(String userData, String key) {
		if (StringUtil.isEmpty(userData)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(userData);
			JSONObject user = json.optJSONObject(SdcardUserData.userKey);
			if (user != null) {
				json = user;
			}
			return json.isNull(key) ? null : json.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}
}
