/*
 * Builds the logininfo string given to launched games: a JSON object holding uToken and uImid,
 * Base64-encoded with no line breaks.
 */
package com.quararex.tt.sdk;

import android.text.TextUtils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenPayload {
	public static String buildLoginInfo(long token, long userid) {
		String loginInfo = "";
		JSONObject json = new JSONObject();

		try {
			json.put("uToken", token);
			json.put("uImid", userid);
			
		} catch (JSONException ex) {
			/* DO NOTHING */
		}
		String tmpLoginInfo = json.toString();
		if (!TextUtils.isEmpty(tmpLoginInfo)) {
			byte[] payload = tmpLoginInfo.getBytes();
			if (payload != null && payload.length != 0) {
				// From here on, a failed encoding returns null instead of the empty string set
				// above.
				loginInfo = null;
				try {
					loginInfo = Base64.encodeToString(payload, Base64.NO_WRAP);
				} catch (Exception e) {
				}
			}
		}

		return loginInfo;
	}
}
