/*
 * Builds the JSON body for a phone binding request from the account id, feed token, session and
 * device id. A JSONException is logged, and the fields put before it are still returned.
 */
package com.quararex.tt.thirdauth.api;

import com.quararex.tt.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuthWebParam {
	public static String getBindParam(long imid, long token, String session, String deviceId) {
		JSONObject root = new JSONObject();
		try {
			root.put("imid", imid);
			root.put("feed_token", token);
			root.put("sid", session);
			root.put("did", deviceId);
		} catch(JSONException e) {
			AppLogger.error("PhoneAuthWebParam", "getBindParam error "
					+ e.getMessage());
		}
		return root.toString();
	}
}
